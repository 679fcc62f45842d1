/*
 * Follows the interstitial popup from show to close: its creative, the close button and its
 * animation, the exit and back-key paths, an orientation mismatch, and the confirm dialog during
 * video. setUp prepares a component with status 2, one creative, and skip and close tracking URLs
 * on a local server. Its listener records each show and close, along with the component's status
 * and adInfo at close time. setUp also registers a 10 s video with ShadowMediaPlayer.
 * assertClosedOnce checks three things: the window is gone; exactly one close followed the show,
 * with status already 0 and adInfo null; and the server saw the creative, skip and close requests
 * and nothing more.
 */
package com.tnkfactory.ad.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalritra.samblade.kr.aos.LocalServer;
import com.epicgames.ue4.GameActivity;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.pub.event.AdContainer;
import com.tnkfactory.ad.pub.event.CloseExitListener;
import com.tnkfactory.ad.pub.event.PopupAdView;
import com.tnkfactory.ad.pub.event.UiStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * The player shadow serves this URL from the media info registered in setUp, not over the
     * network.
     */
    static final String VIDEO = "http://127.0.0.1/video.mp4";

    LocalServer server;
    GameActivity activity;
    InterstitialComponent interstitial;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        interstitial = new InterstitialComponent(new InterstitialAdItem(), "test");
        interstitial.status = 2;
        interstitial.adInfo = new AdConfig();
        interstitial.adInfo.entries.add(server.url("/creative.png"));
        interstitial.adInfo.trackUrls.skip.add(server.url("/skip"));
        interstitial.adInfo.trackUrls.close.add(server.url("/close"));
        interstitial.listener = new AdListener() {
            @Override
            public void onShow(AdItem item) {
                heard.add("show");
            }

            @Override
            public void onClose(AdItem item, int type) {
                assertSame(interstitial.ad, item);
                // Reading status and adInfo inside onClose shows whether the component was reset
                // before the listener ran.
                heard.add("close " + type + " status " + interstitial.status + " info " + interstitial.adInfo);
            }
        };
        // Registers a 10,000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    PopupAdView show() {
        interstitial.show(activity, true);
        // The popup is read before any idle, which relies on show adding its window synchronously.
        PopupAdView popup = (PopupAdView) InterstitialExample.shownContainer(activity).getChildAt(0);
        idle(0);
        return popup;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void assertClosedOnce(int type) throws Exception {
        assertNull(InterstitialExample.shownContainer(activity));
        // the orientation close comes before the first showing
        assertEquals(List.of("close " + type + " status 0 info null"), heard.subList(heard.indexOf("show") + 1, heard.size()));
        List<String> requests = server.await(3);
        // The short sleep lets any late request arrive. The size check then confirms exactly three
        // requests: creative, skip and close.
        Thread.sleep(200);
        assertEquals(3, server.requests.size());
        assertTrue(requests.contains("/skip") && requests.contains("/close"));
    }

    @Test
    public void showPutsPopupOnWindow() throws Exception {
        PopupAdView popup = show();
        assertNotNull(popup);
        assertEquals(1, VisibilityChecker.findViewsOfType(popup, ImageView.class).size());
        // Polls until the downloaded creative is set on the single image view.
        VideoTest.awaitImage(VisibilityChecker.findViewsOfType(popup, ImageView.class).get(0));
        // A further layout pass must not report show a second time.
        popup.requestLayout();
        idle(0);
        assertEquals(List.of("show"), heard);
    }

    @Test
    public void closeButtonAnimatesThenRemoves() throws Exception {
        PopupAdView popup = show();
        findCloseButton(popup).performClick();
        // The close button only starts the animation; the window stays until the animation's
        // duration has passed.
        assertNotNull(InterstitialExample.shownContainer(activity));
        idle(popup.closeAnimation.getDuration());
        assertClosedOnce(AdListener.CLOSE_SIMPLE);
    }

    @Test
    public void exitClosesWithoutAnimation() throws Exception {
        PopupAdView popup = show();
        // Exit removes the window without animating, so the popup itself is still VISIBLE when it
        // is gone.
        new CloseExitListener(popup).onClick(popup);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertClosedOnce(AdListener.CLOSE_EXIT);
    }

    @Test
    public void backKeyClosesWithBackType() throws Exception {
        // backCloseType is the close type that the back key reports.
        interstitial.adInfo.backCloseType = AdListener.CLOSE_EXIT;
        show();
        InterstitialExample.pressBack(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertClosedOnce(AdListener.CLOSE_EXIT);
    }

    @Test
    public void negativeBackTypeOnlyConsumesKey() throws Exception {
        // A negative type makes the window consume both key events (dispatchKeyEvent returns
        // true), yet nothing closes even a second later.
        interstitial.adInfo.backCloseType = -1;
        show();
        AdContainer window = InterstitialExample.shownContainer(activity);
        assertTrue(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle(1000);
        assertSame(window, InterstitialExample.shownContainer(activity));
        assertEquals(List.of("show"), heard);
    }

    @Test
    public void otherOrientationClosesWithoutAsking() throws Exception {
        // With orientation 0 and a video, the popup closes by itself with the simple type and
        // shows no confirm dialog.
        interstitial.adInfo.orientation = 0;
        interstitial.adInfo.videoUrl = VIDEO;
        show();
        idle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertClosedOnce(AdListener.CLOSE_SIMPLE);
    }

    @Test
    public void videoAsksBeforeClosing() throws Exception {
        interstitial.adInfo.videoUrl = VIDEO;
        PopupAdView popup = show();
        idle(1000);
        MediaView media = VisibilityChecker.findViewsOfType(popup, MediaView.class).get(0);
        assertTrue(media.isPlaying());

        // Pressing close during video pauses playback and asks first. The positive button resumes
        // playback with no close; the negative one closes below.
        findCloseButton(popup).performClick();
        idle(0);
        assertFalse(media.isPlaying());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UiStrings.getInstance().closeDialogMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(media.isPlaying());
        assertEquals(List.of("show"), heard);

        findCloseButton(popup).performClick();
        idle(0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertClosedOnce(AdListener.CLOSE_SIMPLE);
    }

    /**
     * Matches the exact Button class only, so subclasses among the popup's buttons are skipped;
     * returns null when none is found.
     */
    static Button findCloseButton(AdBaseView view) {
        for (Button button : VisibilityChecker.findViewsOfType(view, Button.class)) {
            if (button.getClass() == Button.class) {
                return button;
            }
        }
        return null;
    }
}
