/*
 * Click listener that reads the clicked view's tag as an integer ad id and sends it as arg1 of a
 * message with code 1 to the host's handler.
 */
package com.tnkfactory.ad.pub.event;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tnkfactory.ad.pub.AdBaseView;

public final class TagIdClickListener implements View.OnClickListener {

	public final AdBaseView host;

	public TagIdClickListener(AdBaseView host) { 
		this.host = host;
	}

	@Override
	public final void onClick(final View v) {
		int adId = 0;
        if (v != null) {
        	final String tag = (String)v.getTag();
        	// A null view or a missing or non-numeric tag leaves the id at 0; parseInt throws on
        	// these tags, and the catch sets 0.
        	try {
        		adId = Integer.parseInt(tag);
			} catch (final Exception err) {
				adId = 0;
			}
        }
		final Handler handler = host.handler;
		if (handler != null) {
			// obtainMessage takes the code, then arg1 as the ad id and arg2 as 0.
			final Message message = handler.obtainMessage(1, adId, 0);
			host.handler.sendMessage(message);
		}
	}
}
