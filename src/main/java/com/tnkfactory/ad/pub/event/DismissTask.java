/*
 * A Runnable, so it can be posted or scheduled; running it closes the popup as CLOSE_SIMPLE with
 * animation.
 */
package com.tnkfactory.ad.pub.event;

import com.tnkfactory.ad.AdListener;

/**
 * Closes its popup when it runs.
 */
public final class DismissTask implements Runnable {
    public final PopupAdView popup;

    public DismissTask(PopupAdView popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.close(AdListener.CLOSE_SIMPLE, true);
    }
}
