/*
 * Plays one ad video into a SurfaceView with an icon layer on top, keeping its player and
 * AdTickTimer in a PlaybackState. play creates and prepares the player once, then starts it with a
 * fresh timer; pause stops both; completion cancels the timer and notifies the nearest
 * AdBaseView's closeListener.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.event.AdTickTimer;
import com.tnkfactory.ad.pub.event.CloseListener;
import com.tnkfactory.ad.pub.event.PlayerBufferingListener;

/**
 * Plays adConfig.videoUrl on a SurfaceView, with the video's icons above it. The icons' view sits
 * in a RelativeLayout, since AdTickTimer lays it out with RelativeLayout rules.
 */
public class MediaView extends FrameLayout {
    public final AdConfig adConfig;
    public final PlaybackState state = new PlaybackState();
    public final SurfaceView surfaceView;
    public final ImageView iconView;

    public MediaView(Context context, AdConfig adConfig) {
        super(context);
        this.adConfig = adConfig;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface and the player can appear in either order: this attaches a player
                // made first, while play attaches a surface that already exists.
                if (state.mediaPlayer != null) {
                    state.mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (state.mediaPlayer != null) {
                    // Detached so the player stops rendering into a surface that no longer exists.
                    state.mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(-1, -1));
        RelativeLayout iconLayer = new RelativeLayout(context);
        iconView = new ImageView(context);
        iconLayer.addView(iconView, new RelativeLayout.LayoutParams(-2, -2));
        // Added after the surface, so icons draw over the video.
        addView(iconLayer, new LayoutParams(-1, -1));
    }

    public boolean isPlaying() {
        return state.mediaPlayer != null && state.mediaPlayer.isPlaying();
    }

    /**
     * Prepares the player the first time, then starts it with a timer over the rest of the video.
     */
    public void play() {
        // A failed first attempt leaves mediaPlayer null, so the next call starts again with a new
        // player.
        if (state.mediaPlayer == null) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(adConfig.videoUrl);
                player.setOnBufferingUpdateListener(new PlayerBufferingListener(this));
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onVideoCompletion();
                    }
                });
                Surface surface = surfaceView.getHolder().getSurface();
                if (surface != null && surface.isValid()) {
                    player.setDisplay(surfaceView.getHolder());
                }
                // Synchronous: the calling thread blocks until the stream is ready.
                player.prepare();
            } catch (Exception e) {
                Logger.e("video failed : " + e);
                // The half-built player is released and never stored.
                player.release();
                return;
            }
            state.mediaPlayer = player;
        }
        // Returning here keeps a second timer from starting over a running one.
        if (state.mediaPlayer.isPlaying()) {
            return;
        }
        state.mediaPlayer.start();
        // The timer covers only what is left: a 30000 ms video paused at 12000 ms gets an 18000 ms
        // timer.
        state.timer = new AdTickTimer(state, state.mediaPlayer.getDuration() - state.mediaPlayer.getCurrentPosition(),
                adConfig, adConfig.trackSeconds, getContext(), iconView);
        state.timer.start();
    }

    public void pause() {
        // MediaPlayer.pause is called only while playing; the timer is cancelled either way but
        // stays in state.
        if (isPlaying()) {
            state.mediaPlayer.pause();
        }
        if (state.timer != null) {
            state.timer.cancel();
        }
    }

    public void onVideoCompletion() {
        if (state.timer != null) {
            state.timer.cancel();
        }
        // Walks up to the nearest AdBaseView ancestor and stops there even if it has no listener;
        // outside any frame nothing is reported.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof AdBaseView) {
                CloseListener closeListener = ((AdBaseView) parent).closeListener;
                if (closeListener != null) {
                    closeListener.onVideoCompletion(0);
                }
                return;
            }
        }
    }
}
