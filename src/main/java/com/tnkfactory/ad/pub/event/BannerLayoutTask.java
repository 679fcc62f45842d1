/*
 * Builds a banner ad view for a holder and attaches it to the holder's container. The holder's
 * width and height are copied into its config, and heights below the holder's minimum are
 * rejected. Otherwise a BannerView is built from that config. An exception or a view that did not
 * load reports a frame failure, and only a loaded view is centred and added.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdConfig;
import com.tnkfactory.ad.pub.BannerAdHolder;

public final class BannerLayoutTask implements Runnable {

	public final BannerAdHolder host;
	
	public BannerLayoutTask(BannerAdHolder host) { 
		this.host = host;
	}

	@Override
	public final void run() {
		final int containerWidth = host.container.getWidth();
        final int containerHeight = host.container.getHeight();
        final Context context = host.container.getContext();
        final AdConfig config = host.config;
        final int position = config.index;
        // The config is filled first because the BannerView constructor takes its size from
        // config.width and config.height, truncated here to int.
        config.width = (int)host.width; 
        config.height = (int)host.height;
        BannerView adView = null;
		// A holder taller than its minimum is required, and a shorter one fails with
		// FAIL_BANNER_HEIGHT_100DP and nothing is added.
		if (host.height < host.minHeight) {
			host.fail(host.container, AdError.FAIL_BANNER_HEIGHT_100DP);
		} else {
			final int flags = BannerView.DEFAULT_FLAGS;
			try {
				System.currentTimeMillis();
					adView = new BannerView(context, config);
				// type 4 banners take key focus
				if (config.type == 4) {
					adView.setFocusableInTouchMode(true);
					adView.setFocusable(true);
					if (adView.showAnimation != null) { 
						// FocusTask is posted with a delay equal to the show animation's duration,
						// so it runs as that animation ends.
						adView.postDelayed(new FocusTask(adView), adView.showAnimation.getDuration());
						adView.startAnimation(adView.showAnimation);
					} else {
						adView.requestFocus();
					}
				}
			} catch (final Exception err) {
				err.printStackTrace();
				adView = null;
			}
			// A view that was built but did not set loaded is treated the same as a construction
			// failure.
			if (adView != null && adView.loaded) {
				final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)host.width, (int)host.height);
				param.addRule(RelativeLayout.CENTER_IN_PARENT);
				adView.setLayoutParams(param);
			} else {
				host.fail(host.container, AdError.FAIL_AD_FRAME);
				// Clearing the view keeps the final addView from attaching a failed banner.
				adView = null;
			}
		}
		if (adView != null) {
			host.container.addView(adView);
		}
	}
}
