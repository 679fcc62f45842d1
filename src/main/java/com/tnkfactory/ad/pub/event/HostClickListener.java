/*
 * Click listener that sends an empty message with code 8 to the host's handler. A click does
 * nothing while the host has no handler.
 */
package com.tnkfactory.ad.pub.event;

import android.view.View;

import com.tnkfactory.ad.pub.AdBaseView;

public final class HostClickListener implements View.OnClickListener {

	public final AdBaseView host;
	
	public HostClickListener(AdBaseView host) {
		this.host = host;
	}

	@Override
	public final void onClick(final View v) {
    	if (host.handler != null) { 
    		host.handler.sendEmptyMessage(8);
    	}
	}
}
