/*
 * Relays an interstitial's show, close, click and video-completion events to the AdListener held
 * by the target component, passing along the target's ad item. Each event does nothing when no
 * listener is set.
 */
package com.tnkfactory.ad.pub.event;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.pub.InterstitialComponent;

/**
 * {@link CloseListener} 구현. 타겟의 {@link AdListener} 에 이벤트를 전달한다.
 */
public final class ListenerForwarder implements CloseListener {
    public final InterstitialComponent target;

    public ListenerForwarder(InterstitialComponent target) {
        this.target = target;
    }

    @Override
    public void onShow() {
        InterstitialAdItem ad = this.target.ad;
        AdListener listener = this.target.listener;
        if (listener != null) {
            listener.onShow(ad);
        }
    }

    @Override
    public void onClose(int closeBy) {
        // Resets the status and clears and drops the ad info before the listener runs, so the
        // listener already sees the reset component.
        target.status = 0;
        if (target.adInfo != null) {
            target.adInfo.entries.clear();
            target.adInfo = null;
        }
        InterstitialAdItem ad = target.ad;
        AdListener listener = target.listener;
        if (listener != null) {
            listener.onClose(ad, closeBy);
        }
    }

    @Override
    public void onClick() {
        InterstitialAdItem ad = this.target.ad;
        AdListener listener = this.target.listener;
        if (listener != null) {
            listener.onClick(ad);
        }
    }

    @Override
    public void onVideoCompletion(int closeBy) {
        InterstitialAdItem ad = this.target.ad;
        AdListener listener = this.target.listener;
        if (listener != null) {
            listener.onVideoCompletion(ad, closeBy);
        }
    }
}
