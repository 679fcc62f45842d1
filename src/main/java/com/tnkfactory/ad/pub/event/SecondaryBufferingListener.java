package com.tnkfactory.ad.pub.event;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.VideoPlayer;

public final class SecondaryBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	/**
	 * Stored but never read by this listener.
	 */
	public final VideoPlayer owner;
	
	public SecondaryBufferingListener(VideoPlayer owner) {
		this.owner = owner;
	}

	// buffering progress is ignored
	@Override
	public final void onBufferingUpdate(final MediaPlayer player, final int percent) {
	}
}
