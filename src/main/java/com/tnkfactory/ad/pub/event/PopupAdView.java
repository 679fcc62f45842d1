/*
 * Shows an ad as a popup inside an AdContainer host and handles its closing. When askBeforeClose
 * is set and an auto-play controller is registered, closing first asks the user through a dialog.
 * Otherwise it removes the host window, either at once or, with an animation, through a delayed
 * RemoveViewTask, and then fires the skip and close tracking URLs. Both the back key and an
 * orientation change lead into close.
 */
package com.tnkfactory.ad.pub.event;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdBaseView;
import com.tnkfactory.ad.pub.AdConfig;
import com.tnkfactory.ad.pub.AutoPlayController;
import com.tnkfactory.ad.pub.MediaView;
import com.tnkfactory.ad.pub.VisibilityChecker;
import com.tnkfactory.ad.pub.model.EvtTrackUrls;
import com.tnkfactory.ad.pub.tracking.EventTracker;

import java.util.Iterator;

@SuppressLint("ViewConstructor")
public final class PopupAdView extends AdBaseView {
    public static final int RESERVED_VALUE = 0;
    public DismissTask dismissTask = null;
    public boolean backPressed = false;
    /**
     * Close type used for the back key; a negative value makes back close nothing, though the key
     * is still consumed.
     */
    public final int backAction;

    public PopupAdView(Context context, int width, int height, AdConfig adConfig) {
        super(context, width, height, adConfig, true);
        this.backAction = adConfig.backCloseType;
    }

    @Override
    public final void initLayoutListener() {
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 1 when the new layout is portrait, 0 otherwise
                int orientation = right - left < bottom - top ? 1 : 0;
                // A layout whose orientation differs from the configured one closes the popup
                // without the dialog, since askBeforeClose is cleared first.
                if (PopupAdView.this.adConfig.orientation != orientation) {
                    PopupAdView.this.askBeforeClose = false;
                    PopupAdView.this.close(AdListener.CLOSE_SIMPLE, false);
                }
            }
        });
    }

    @Override
    public final void close(int type, boolean anim) {
        // The dialog path returns without closing; a later close with the flag cleared does the
        // real work.
        if (this.askBeforeClose) {
            View autoPlayContainer = this.viewRegistry.findView(StringDecoder.decode("c77c179fed549e"));
            AutoPlayController apc = null;
            if (autoPlayContainer instanceof AutoPlayController) {
                apc = (AutoPlayController) autoPlayContainer;
            }
            // Playback pauses while the dialog is open, and setCancelable(false) forces the user
            // to pick a button.
            if (apc != null) {
                apc.autoPlayEnabled = false;
                apc.pausePlayback();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle(Html.fromHtml(UiStrings.getInstance().closeDialogTitle));
                alertDialogBuilder.setMessage(UiStrings.getInstance().closeDialogMessage);
                alertDialogBuilder.setNegativeButton(Html.fromHtml(UiStrings.getInstance().closeDialogNegative), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Clearing the flag before calling close again keeps the dialog from
                        // showing a second time.
                        PopupAdView.this.askBeforeClose = false;
                        PopupAdView.this.close(type, anim);
                    }
                });
                // The positive button keeps the popup open and resumes playback through
                // ConfirmListener.
                alertDialogBuilder.setPositiveButton(Html.fromHtml(UiStrings.getInstance().closeDialogPositive), new ConfirmListener(apc));
                alertDialogBuilder.setCancelable(false);
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
                return;
            }
        }
        super.close(type, anim);
        // Cancels any pending automatic dismissal so it cannot fire after this close.
        final DismissTask dismissTask = this.dismissTask;
        if (dismissTask != null) {
            this.handler.removeCallbacks(dismissTask);
            this.dismissTask = null;
        }
        final View parent = findHost(getParent());
        // Without a host container nothing is removed, no listener is called and no tracking URLs
        // are sent.
        if (parent == null) {
            return;
        }
        parent.setBackgroundColor(0);
        // Exit closes always skip the animation.
        if (anim && this.closeAnimation != null && type != AdListener.CLOSE_EXIT) {
            // Media views are hidden first so they are not drawn during the animation.
            Iterator<MediaView> it = VisibilityChecker.findViewsOfType(this, MediaView.class).iterator();
            while (it.hasNext()) {
                it.next().setVisibility(View.GONE);
            }
            post(new Runnable() {
                @Override
                public final void run() {
                    PopupAdView.this.setVisibility(View.GONE);
                    // Window removal and the listener call wait for the animation's duration,
                    // inside RemoveViewTask.
                    PopupAdView.this.postDelayed(new RemoveViewTask(PopupAdView.this, type), PopupAdView.this.closeAnimation.getDuration());
                    PopupAdView.this.startAnimation(PopupAdView.this.closeAnimation);
                }
            });
        } else {
            View parent2 = findHost(getParent());
            if (parent2 != null) {
                try {
                    // A failure to remove the window is logged, not thrown, so the close listener
                    // still runs.
                    WindowManager windowMgr = (WindowManager) parent2.getContext().getSystemService(Context.WINDOW_SERVICE);
                    if (windowMgr != null) {
                        windowMgr.removeView(parent2);
                    }
                } catch (Exception e) {
                    Logger.e("error #2014 : " + e.toString());
                }
            }
            CloseListener closeListener = this.closeListener;
            if (closeListener != null) {
                closeListener.onClose(type);
            }
        }
        if (this.adConfig != null) {
            EvtTrackUrls evtTrackUrls = this.adConfig.trackUrls;
            // Each list is sent whenever it is non-empty, whatever the close type.
            if (evtTrackUrls != null && !evtTrackUrls.skip.isEmpty()) {
                EventTracker.getInstance().sendUrls(this.adConfig.trackUrls.skip);
            }
            EvtTrackUrls evtTrackUrls2 = this.adConfig.trackUrls;
            if (evtTrackUrls2 != null && !evtTrackUrls2.close.isEmpty()) {
                EventTracker.getInstance().sendUrls(this.adConfig.trackUrls.close);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Only records the press; the close happens on release, so a release with no matching
        // press here is ignored.
        this.backPressed = true;
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.backPressed) {
            this.backPressed = false;
            if (this.backAction >= 0) {
                close(this.backAction, true);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Walks up the parent chain recursively and returns the nearest AdContainer ancestor, or null
     * when there is none.
     */
    public final AdContainer findHost(ViewParent parent) {
        if (parent == null) {
            return null;
        }
        return parent instanceof AdContainer ? (AdContainer) parent : findHost(parent.getParent());
    }
}
