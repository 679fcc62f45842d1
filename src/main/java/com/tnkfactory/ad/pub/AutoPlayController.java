/*
 * Wraps a MediaView with a bottom-left toggle whose state is copied into autoPlayEnabled, and
 * registers layout and scroll watchers on the view tree. active is a cached copy of the player's
 * state: scheduleUpdate refreshes it later, pausePlayback clears it at once.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.tnkfactory.ad.pub.event.GlobalLayoutWatcher;
import com.tnkfactory.ad.pub.event.ScrollWatcher;

/**
 * Holds a MediaView and plays it while at least half of it is on screen and auto-play is on. The
 * toggle turns auto-play on and off.
 */
public class AutoPlayController extends FrameLayout {
    public boolean autoPlayEnabled = true;
    // playing, as seen at the last scheduled update
    public boolean active = false;
    public ToggleButton toggleButton;
    public MediaView mediaView;

    public AutoPlayController(Context context, MediaView mediaView) {
        super(context);
        this.mediaView = mediaView;
        addView(mediaView, new LayoutParams(-1, -1));
        toggleButton = new ToggleButton(context);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                autoPlayEnabled = checked;
            }
        });
        // a fixed width: checking an already checked toggle then lays nothing out again
        int width = (int) (72 * getResources().getDisplayMetrics().density);
        // Added after the media view, so the FrameLayout draws it on top.
        addView(toggleButton, new LayoutParams(width, -2, Gravity.BOTTOM | Gravity.LEFT));
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(this));
        getViewTreeObserver().addOnScrollChangedListener(new ScrollWatcher(this));
    }

    public void scheduleUpdate(long delay) {
        // The runnable runs on the UI thread after delay ms, so active can lag real playback until
        // then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                active = mediaView.isPlaying();
            }
        }, delay);
    }

    public void pausePlayback() {
        mediaView.pause();
        // Cleared at once rather than waiting for a scheduled update.
        active = false;
    }
}
