/*
 * Handles the close dialog's button that keeps the ad running: it re-enables auto-play on the
 * controller and ticks its toggle if present. When a media view exists, it also restarts playback
 * and schedules an update 700 ms later.
 */
package com.tnkfactory.ad.pub.event;

import android.content.DialogInterface;

import com.tnkfactory.ad.pub.AutoPlayController;

public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final AutoPlayController controller;

    public ConfirmListener(AutoPlayController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.controller.autoPlayEnabled = true;
        if (this.controller.toggleButton != null) {
            this.controller.toggleButton.setChecked(true);
        }
        if (this.controller.mediaView != null) {
            this.controller.mediaView.play();
            this.controller.scheduleUpdate(700L);
        }
    }
}
