/*
 * Shows an ad as a PopupAdView centred on a dimmed full-window container added straight to the
 * window manager, then records the show time under the component's key in AdPrefs. The popup's
 * callbacks go through a ListenerForwarder built on this component.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.pub.event.AdComponent;
import com.tnkfactory.ad.pub.event.AdContainer;
import com.tnkfactory.ad.pub.event.AdPrefs;
import com.tnkfactory.ad.pub.event.ListenerForwarder;
import com.tnkfactory.ad.pub.event.PopupAdView;

/**
 * A full-screen ad shown in its own window over the app.
 */
public class InterstitialComponent extends AdComponent {
    public final InterstitialAdItem ad;

    public InterstitialComponent(InterstitialAdItem ad, String key) {
        super(key);
        this.ad = ad;
    }

    @Override
    public void show(Context context, boolean animation) {
        PopupAdView view = new PopupAdView(context, adInfo.width, adInfo.height, adInfo);
        view.closeListener = new ListenerForwarder(this);
        AdContainer container = new AdContainer(context);
        // Black at alpha 0x99, so the app shows through behind the ad.
        container.setBackgroundColor(0x99000000);
        container.addView(view, new FrameLayout.LayoutParams(adInfo.width, adInfo.height, Gravity.CENTER));
        // focusable, so that the back key reaches the popup
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(container, params);
        // Started after the window is added, once the view is attached.
        if (animation) {
            view.startAnimation(view.showAnimation);
        }
        // Reached only when adding the window did not throw, whether or not it animated.
        AdPrefs.getInstance(context).saveShownTime(key);
    }
}
