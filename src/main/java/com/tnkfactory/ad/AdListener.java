/*
 * Callback base for one ad, handed to the app; every method is an empty default, so an app
 * overrides only the events it needs and the rest are ignored.
 */
package com.tnkfactory.ad;

/**
 * Callbacks of one ad. The app overrides those it needs.
 */
public abstract class AdListener {
    // close types, also sent as view handler messages (1 and 8 are taken there)
    public static final int CLOSE_SIMPLE = 0;
    public static final int CLOSE_EXIT = 2;

    public void onError(AdItem item, AdError error) {
    }

    public void onShow(AdItem item) {
    }

    public void onClose(AdItem item, int type) {
    }

    public void onClick(AdItem item) {
    }

    public void onVideoCompletion(AdItem item, int verifyCode) {
    }
}
