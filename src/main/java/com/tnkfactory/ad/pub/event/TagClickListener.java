/*
 * Click listener that passes the clicked view's String tag to the host's handleAction. A view
 * without a tag is ignored.
 */
package com.tnkfactory.ad.pub.event;

import android.view.View;

import com.tnkfactory.ad.pub.AdBaseView;

public final class TagClickListener implements View.OnClickListener {

	public final AdBaseView host;

	public TagClickListener(AdBaseView host) { 
		this.host = host;
	}

	@Override
	public final void onClick(final View v) {
        final String tag = (String)v.getTag();
        if (tag != null) host.handleAction(tag);
	}
}
