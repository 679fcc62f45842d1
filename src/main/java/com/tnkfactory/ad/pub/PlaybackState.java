/*
 * Mutable fields shared by reference between MediaView and the AdTickTimer it builds with this
 * object.
 */
package com.tnkfactory.ad.pub;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.event.AdTickTimer;

/**
 * Playback of one MediaView, shared with its AdTickTimer.
 */
public final class PlaybackState {
    public MediaPlayer mediaPlayer;
    // ms
    public int position;
    public boolean progressSent;
    public AdTickTimer timer;
}
