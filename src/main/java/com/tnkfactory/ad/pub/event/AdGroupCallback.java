/*
 * A marker interface that declares no methods.
 */
package com.tnkfactory.ad.pub.event;

public interface AdGroupCallback {
}
