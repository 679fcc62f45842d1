/*
 * Scroll listener that starts or pauses autoplay video by visibility on every scroll change. A
 * visible target with autoplay enabled that is not active gets its toggle checked and its media
 * view played. A target that scrolls out of view while active is paused.
 */
package com.tnkfactory.ad.pub.event;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.AutoPlayController;
import com.tnkfactory.ad.pub.VisibilityChecker;

public final class ScrollWatcher implements ViewTreeObserver.OnScrollChangedListener {

	public final AutoPlayController target;
	public ScrollWatcher(AutoPlayController target) {
		this.target = target;
	}
	
	@Override public final void onScrollChanged() { 
    	if (VisibilityChecker.isVisible(target, true)) {
    		if (target.autoPlayEnabled) {
    			if (!target.active) {
    				// The toggle is checked even when no media view is set.
    				if (target.toggleButton != null) target.toggleButton.setChecked(true);
					if (target.mediaView != null) {
						target.mediaView.play();
						// scheduleUpdate is asked for with 700L only when playback was actually
						// started.
						target.scheduleUpdate(700L);
					}
				}
			}
    	} else {
    		if (target.active) {
    			target.pausePlayback();
			}
    	}
    }
}
