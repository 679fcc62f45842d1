/*
 * Finishes an animated popup close after its delay. It removes the popup's host container from the
 * window manager, logging any failure instead of throwing. It then reports the stored close type
 * to the popup's close listener when one is set.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tnkfactory.ad.Logger;

public final class RemoveViewTask implements Runnable {
    public final PopupAdView owner;
    public final int closeType;

    public RemoveViewTask(PopupAdView popupAdView, int type) {
        owner = popupAdView;
        closeType = type;
    }

    @Override
    public final void run() {
        View ancestor = owner.findHost(owner.getParent());
        if (ancestor != null) {
            try {
                WindowManager windowMgr = (WindowManager) ancestor.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (windowMgr != null) {
                    windowMgr.removeView(ancestor);
                }
            } catch (Exception e) {
                Logger.e("error #2014 : " + e.toString());
            }
        }
        CloseListener closeListener = owner.closeListener;
        if (closeListener != null) {
            closeListener.onClose(closeType);
        }
    }
}
