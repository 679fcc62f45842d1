/*
 * Builds vertical 300 ms slide animations, new objects on every call, so views never share one.
 */
package com.tnkfactory.ad.pub.event;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationProvider {

    /**
     * {show, hide}: type 4 slides in from and out at the top, 3 and the others at the bottom.
     */
    public static Animation[] getAnimations(int type) {
        // Offsets are in the view's own height: -1 starts or ends one height above its place, 1
        // one height below.
        float edge = type == 4 ? -1.0f : 1.0f;
        Animation show = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, edge, Animation.RELATIVE_TO_SELF, 0);
        Animation hide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, edge);
        show.setDuration(300L);
        hide.setDuration(300L);
        return new Animation[]{show, hide};
    }
}
