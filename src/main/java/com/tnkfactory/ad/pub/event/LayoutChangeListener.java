/*
 * Reacts to global layout passes of the ad view's tree by refreshing its layout and then its
 * visibility state. Both callbacks run only while VisibilityChecker reports the view as visible,
 * so hidden banners skip them.
 */
package com.tnkfactory.ad.pub.event;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.AdBaseView;
import com.tnkfactory.ad.pub.VisibilityChecker;

/**
 * {@link ViewTreeObserver.OnGlobalLayoutListener} wrapper
 *
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AdBaseView banner;

    public LayoutChangeListener(AdBaseView banner) {
        this.banner = banner;
    }

    @Override
    public void onGlobalLayout() {
        if (VisibilityChecker.isVisible(banner, true)) {
            // 레이아웃이 설정되거나 변경되면
            // 화면에 보일 때에 한해서 처리
            banner.onLayoutChanged();
            banner.onVisibilityChanged();
        }
    }
}
