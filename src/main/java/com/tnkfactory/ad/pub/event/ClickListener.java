/*
 * Handles a click on an ad view. It builds a click URL from the view's ad config, the clicked
 * element's index and the session id, then opens that URL. When a separate click-tracking URL is
 * configured, it fires it on a background task, and it finally notifies the close listener's
 * onClick.
 */
package com.tnkfactory.ad.pub.event;

import android.view.View;

import com.tnkfactory.ad.pub.AdBaseView;
import com.tnkfactory.ad.pub.task.ClickTrackTask;

/**
 * {@link View.OnClickListener} wrapper
 *
 */
public final class ClickListener implements View.OnClickListener {
    public final AdBaseView banner;
    public final int index;

    public ClickListener(AdBaseView banner, int index) {
        this.banner = banner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        String clickUrl = ClickUrls.build(
            banner.adConfig.adId, banner.adConfig.adType,
            banner.adConfig.groupId, index, banner.sessionId);
        ClickUrls.open(banner.getContext(), clickUrl, true);
        if (banner.adConfig.clickUrl != null) {
            new ClickTrackTask(banner.adConfig.clickUrl).start();
        }
        if (banner.closeListener != null) {
            banner.closeListener.onClick();
        }
    }
}
