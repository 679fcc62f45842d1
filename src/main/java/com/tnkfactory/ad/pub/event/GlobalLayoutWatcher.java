/*
 * On every global layout pass, autoplay video is started or paused by visibility. A visible target
 * with autoplay enabled that is not active gets its toggle checked and its media view played. A
 * target that is no longer visible and still active is paused.
 */
package com.tnkfactory.ad.pub.event;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.AutoPlayController;
import com.tnkfactory.ad.pub.VisibilityChecker;

public final class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    
	public final AutoPlayController target;
	
	public GlobalLayoutWatcher(AutoPlayController target) {
		this.target = target;
	}
	
	@Override public final void onGlobalLayout() { 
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
    		// The active check keeps repeated layout passes from pausing again once playback is
    		// stopped.
    		if (target.active) {
    			target.pausePlayback();
			} 
    	}
    }
}
