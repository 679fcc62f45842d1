/*
 * Banner ad view sized from its AdConfig. Dismissing it swaps in one of two animation pairs chosen
 * by the config's position, hides the view and starts the close animation. A task posted for the
 * close animation's duration then removes the nearest AdContainer ancestor from the WindowManager.
 * It passes the close code to closeListener.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdBaseView;
import com.tnkfactory.ad.pub.AdConfig;

public final class BannerView extends AdBaseView {

	public BannerView(final Context context, AdConfig config) {
		// Width and height are read from config, so callers must set them before construction, as
		// BannerLayoutTask does.
		super(context, config.width, config.height, config,  false);
	}

	/**
	 * Walks up the parent chain recursively and returns the first AdContainer ancestor, or null
	 * once a parent without a parent is reached.
	 */
	public final AdContainer findParentContainer(final ViewParent parent) {
		if (parent != null) {
			if (parent instanceof AdContainer) {
				return (AdContainer) parent;
			} else {
				return findParentContainer(parent.getParent());
			}
		} else {
			return null;
		}
	}

	@Override
	public final void dismiss(final int closeCode, final boolean anim) {
		try {
	        Animation[] ary = null;
	        // Position "TOP" selects animation set 4 and any other value set 3; element 0 becomes
	        // the show animation and element 1 the close animation.
	        if (adConfig.position.equals("TOP")) {
	            ary = AnimationProvider.getAnimations(4);
	        } else {
	        	ary = AnimationProvider.getAnimations(3);
			}
	        showAnimation = ary[0];
	        closeAnimation = ary[1];
	        setVisibility(GONE);
			// detach the window container once the hide animation is over
			postDelayed(new Runnable() {
				
				@Override public final void run() {
					try {
						// Removal errors are caught and logged on their own so that closeListener
						// is still notified when the window removal fails.
						final View wallContainer = findParentContainer(getParent());
						if (wallContainer != null) {
							try {
								WindowManager wm = (WindowManager)wallContainer.getContext().getSystemService(Context.WINDOW_SERVICE);
								if (wm != null) {
									wm.removeView(wallContainer);
								} 
							} catch (final Exception err) {
								Logger.e("error #2014 : " + err.toString());
							}
						} 
						// The listener is called even when no AdContainer ancestor was found.
						if (closeListener != null) closeListener.onClose(closeCode);
					} catch (final Exception err) {
						err.printStackTrace();
					}
				}
			}, closeAnimation.getDuration());
			startAnimation(closeAnimation);
	    } catch (final Exception err) {}
	}
	
	
	public static final int DEFAULT_FLAGS = 0;

}
