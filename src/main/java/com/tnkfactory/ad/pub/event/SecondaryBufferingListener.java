/*
 * A second buffering listener tied to a MediaView owner. It receives the MediaPlayer's buffering
 * percentage but ignores it, so buffering updates change no state here.
 */
package com.tnkfactory.ad.pub.event;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.MediaView;

public final class SecondaryBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	public final MediaView owner;
	
	public SecondaryBufferingListener(MediaView owner) {
		this.owner = owner;
	}

	// buffering progress is ignored
	@Override
	public final void onBufferingUpdate(final MediaPlayer player, final int percent) {
	}
}
