package com.tnkfactory.ad.pub.event;

import android.view.ViewTreeObserver;

/**
 * {@link ViewTreeObserver.OnGlobalLayoutListener} wrapper
 *
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final com.tnkfactory.ad.pub.AdBaseView banner;

    public LayoutChangeListener(com.tnkfactory.ad.pub.AdBaseView banner) {
        this.banner = banner;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes on a banner that is not shown are ignored; when shown, the layout update
        // runs before the visibility update.
        if (com.tnkfactory.ad.pub.VisibilityChecker.isVisible(banner, true)) {
            // 레이아웃이 설정되거나 변경되면
            // 화면에 보일 때에 한해서 처리
            banner.onLayoutChanged();
            banner.onVisibilityChanged();
        }
    }
}
