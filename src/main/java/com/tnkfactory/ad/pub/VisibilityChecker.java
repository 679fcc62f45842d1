/*
 * Static helpers over a view tree: an on-screen area test and a recursive search by type.
 */
package com.tnkfactory.ad.pub;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class VisibilityChecker {

    /**
     * True when the view is shown and on screen: at least half of its area when half is set, any
     * of it otherwise.
     */
    public static boolean isVisible(View view, boolean half) {
        Rect rect = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Areas are long so large sizes cannot overflow int; e.g. a 100x200 view with 100x100 on
        // screen passes the half test, 20000 >= 20000.
        long area = (long) view.getWidth() * view.getHeight();
        long visibleArea = (long) rect.width() * rect.height();
        return half ? visibleArea * 2 >= area : visibleArea > 0;
    }

    /**
     * The root and every view below it that is of the given type.
     */
    public static <T> List<T> findViewsOfType(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first and pre-order: the root comes before its children, each subtree in
                // child order.
                found.addAll(findViewsOfType(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
