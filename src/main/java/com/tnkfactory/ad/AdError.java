/*
 * Failure kinds passed to AdListener.onError alongside the ad item.
 */
package com.tnkfactory.ad;

public enum AdError {
    FAIL_BANNER_HEIGHT_100DP,
    FAIL_AD_FRAME
}
