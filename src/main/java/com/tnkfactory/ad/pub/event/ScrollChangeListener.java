/*
 * Applies the same visibility-gated refresh as the layout listener, triggered by scrolling: when
 * the ad view is visible after a scroll, it updates its layout first and then its visibility.
 */
package com.tnkfactory.ad.pub.event;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.AdBaseView;
import com.tnkfactory.ad.pub.VisibilityChecker;

/**
 * {@link ViewTreeObserver.OnScrollChangedListener} wrapper
 *
 */
public final class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {

    public final AdBaseView banner;

    public ScrollChangeListener(AdBaseView banner) {
        this.banner = banner;
    }

    @Override
    public void onScrollChanged() {
        if (VisibilityChecker.isVisible(banner, true)) {
            // 스크롤되면
            // 화면에 보일 때에 한해서 처리
            banner.onLayoutChanged();
            banner.onVisibilityChanged();
        }
    }
}
