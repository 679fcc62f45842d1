package com.tnkfactory.ad;

/**
 * An ad that an app's {@link AdListener} is told about.
 */
public interface AdItem {
}
