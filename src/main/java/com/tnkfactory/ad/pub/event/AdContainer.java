/*
 * A plain FrameLayout subtype; InterstitialComponent places the popup in it and adds it to the
 * window.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The window-level container an ad view sits in; closing the ad removes it from the window.
 */
public final class AdContainer extends FrameLayout {
    public AdContainer(Context context) {
        super(context);
    }
}
