/*
 * Close button listener that sends CLOSE_SIMPLE to the host's handler as an empty message. A click
 * is dropped while the host has no handler.
 */
package com.tnkfactory.ad.pub.event;

import android.os.Handler;
import android.view.View;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdBaseView;

public final class CloseSimpleListener implements View.OnClickListener {

	public final AdBaseView host;
	
	public CloseSimpleListener(AdBaseView host) {
		this.host = host;
	}

	@Override
	public final void onClick(final View v) {
		final Handler handler = host.handler;
		if (handler != null) {
			handler.sendEmptyMessage(AdListener.CLOSE_SIMPLE);
		}
	}
}
