/*
 * Outline provider that sizes its rounded rectangle from the view at each query.
 */
package com.tnkfactory.ad.pub.event;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a page's corners and clips the page to them.
 */
public final class ClipOutlineProvider extends ViewOutlineProvider {
    public final int radius;

    public ClipOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Clipping is switched on at each query, so the view clips once this provider is asked.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        view.setClipToOutline(true);
    }
}
