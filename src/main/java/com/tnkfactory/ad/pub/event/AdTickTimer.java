/*
 * Drives per-tick work while an ad video plays. Every 300 ms it reads the player position into the
 * shared PlaybackState and fires the progress tracking URLs once that position passes
 * trackSeconds. It then picks the icon whose list index equals the elapsed whole seconds, loads
 * its image on a background thread, and sizes and places the ImageView inside a RelativeLayout.
 * The progressSent flag in PlaybackState keeps the progress call from repeating, and onFinish
 * cancels the timer stored in state.timer.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.AdConfig;
import com.tnkfactory.ad.pub.PlaybackState;
import com.tnkfactory.ad.pub.model.Vdo_iconsVO;
import com.tnkfactory.ad.pub.tracking.EventTracker;

import java.util.ArrayList;

/**
 * 재생 위치에 따라 progress url 호출 및 아이콘 표시를 처리하는 타이머
 */
public final class AdTickTimer extends CountDownTimer {

    public final PlaybackState state;
    public final AdConfig adConfig;
    public final long trackSeconds;
    public final Context context;
    public final ImageView imageView;

    public AdTickTimer(PlaybackState state, long duration, AdConfig adConfig, long trackSeconds, Context context, ImageView imageView) {
        // Ticks every 300 ms over the given duration, so each whole second is seen about three
        // times and icon work for one index can run on several ticks.
        super(duration, 300L);
        this.state = state;
        this.adConfig = adConfig;
        this.trackSeconds = trackSeconds;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Without a player there is no position to read, so the tick does nothing.
        if (state.mediaPlayer == null) { return; }
        state.position = state.mediaPlayer.getCurrentPosition();
        long seconds = state.position / 1000L;
        // Whole seconds doubles as the icon index: at 2500 ms the index is 2, which needs at least
        // three icons in the list.
        int index = (int)seconds;
        // trackSeconds 이상 재생 시 progress url 을 한 번 호출
        if (trackSeconds > 0L && (state.position / 1000L >= trackSeconds) && (!state.progressSent)) {
            // progressSent is set only after URLs are actually sent, so with missing or empty
            // progress URLs the check repeats on every later tick.
            if (adConfig.trackUrls != null && !adConfig.trackUrls.progress.isEmpty()) {
                EventTracker.getInstance().sendUrls(adConfig.trackUrls.progress);
                state.progressSent = true;
            }
        }

            // icon
        if (adConfig.icons != null && adConfig.icons.size() != 0 && adConfig.icons.size() >= index + 1) {
            if (imageView != null) {
                ArrayList<Vdo_iconsVO> icons = adConfig.icons;
                // Icons whose program is "ad", "ad_1" or "ad_2" get no image load and no layout
                // change on this tick.
                if (icons != null && !icons.get(index).program.equals("ad") && !icons.get(index).program.equals("ad_1")
                        && !icons.get(index).program.equals("ad_2")) {
                    new Thread(new IconLoader(adConfig, index, imageView)).start();
                    Vdo_iconsVO icon = adConfig.icons.get(index);
                    // -1 equals LayoutParams.MATCH_PARENT, which is the size used for any
                    // dimension the icon leaves empty.
                    int width = -1;
                    int height = -1;
                    if (!TextUtils.isEmpty(icon.width)) {
                        // COMPLEX_UNIT_PX returns the number unchanged, so the width is taken as
                        // raw pixels; a non-numeric string makes parseInt throw.
                        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(icon.width),
                                context.getResources().getDisplayMetrics());
                    }
                    if (!TextUtils.isEmpty(icon.height)) {
                        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(icon.height),
                                context.getResources().getDisplayMetrics());
                    }
                    // Layout is replaced only when at least one size was given; for example, width
                    // "40" with no height gives a view 40 px wide by MATCH_PARENT.
                    if (width > 0 || height > 0) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        if (!TextUtils.isEmpty(icon.xPosition)) {
                            // Values other than left or right add no horizontal rule and leave the
                            // default placement.
                            switch (icon.xPosition) {
                                case "left":
                                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    break;
                                case "right":
                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    break;
                            }
                        }
                        if (!TextUtils.isEmpty(icon.yPosition)) {
                            switch (icon.yPosition) {
                                case "bottom":
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    break;
                                case "top":
                                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    break;
                            }
                        }
                        // Only a skip icon is made clickable; the clickable state is not reset for
                        // other programs.
                        if (icon.program.equals("skip")) {
                            imageView.setClickable(true);
                        }
                        imageView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {
        // Cancels the timer kept in the shared state when the countdown ends.
        if (state.timer != null) {
            state.timer.cancel();
        }
    }
}
