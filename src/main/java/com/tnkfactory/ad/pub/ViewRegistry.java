/*
 * Maps names to views: registering a name again replaces the earlier view, and unknown names give
 * null.
 */
package com.tnkfactory.ad.pub;

import android.view.View;

import java.util.HashMap;

/**
 * Named views of one ad frame.
 */
public final class ViewRegistry {
    public final HashMap<String, View> views = new HashMap<>();

    public void register(String name, View view) {
        views.put(name, view);
    }

    public View findView(String name) {
        return views.get(name);
    }
}
