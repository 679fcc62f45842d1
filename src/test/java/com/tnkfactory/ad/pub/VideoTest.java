/*
 * Tests video playback in an AutoPlayController that wraps a MediaView. Covered are: pausing and
 * resuming as the view leaves and re-enters the screen, the auto-play toggle and its confirm,
 * one-time progress tracking, icons chosen by playback second, and completion reaching an
 * interstitial's AdListener. setUp builds a fresh config and registers a 5 s video with
 * ShadowMediaPlayer. Tests add tracking URLs or icons served by a local server, then idle the main
 * looper to move playback time forward. They sleep on the real clock only where a request or
 * download runs off the looper thread.
 */
package com.tnkfactory.ad.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalritra.samblade.kr.aos.LocalServer;
import com.epicgames.ue4.GameActivity;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.pub.event.ConfirmListener;
import com.tnkfactory.ad.pub.model.Vdo_iconsVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    static final String VIDEO = "http://127.0.0.1/ad.mp4";

    LocalServer server;
    GameActivity activity;
    AdConfig config;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        config = new AdConfig();
        config.videoUrl = VIDEO;
        // The 5000 ms length is what the completion test counts on: no completion at 4 s,
        // completion by 5.5 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    AutoPlayController showController() {
        // setContentView attaches and lays out the controller, and idle(0) runs the posted work
        // that starts playback.
        AutoPlayController controller = new AutoPlayController(activity, new MediaView(activity, config));
        activity.setContentView(controller);
        idle(0);
        return controller;
    }

    @Test
    public void autoPlayFollowsVisibility() {
        AutoPlayController controller = showController();
        assertTrue(controller.toggleButton.isChecked());
        assertTrue(controller.mediaView.isPlaying());
        // Playback starts at once, but active becomes true only after 700 ms of looper time.
        assertFalse(controller.active);
        idle(700);
        assertTrue(controller.active);

        // Shifting down by the decor view's height puts the controller wholly off screen.
        int below = activity.getWindow().getDecorView().getHeight();
        controller.setTranslationY(below);
        AdViewTest.scrolled(controller);
        assertFalse(controller.mediaView.isPlaying());
        assertFalse(controller.active);
        controller.setTranslationY(0);
        AdViewTest.scrolled(controller);
        idle(700);
        assertTrue(controller.active);
        controller.setTranslationY(below);
        // A layout pass alone, without a scroll, also pauses playback once the controller is off
        // screen.
        controller.requestLayout();
        idle(0);
        assertFalse(controller.mediaView.isPlaying());

        // Unchecking the toggle turns auto play off, so coming back on screen does not resume
        // playback.
        controller.toggleButton.setChecked(false);
        assertFalse(controller.autoPlayEnabled);
        controller.setTranslationY(0);
        AdViewTest.scrolled(controller);
        idle(1000);
        assertFalse(controller.mediaView.isPlaying());

        // The confirm turns auto play back on, checks the toggle and starts playing, with active
        // following 700 ms later.
        new ConfirmListener(controller).onClick(null, 0);
        assertTrue(controller.autoPlayEnabled && controller.toggleButton.isChecked());
        assertTrue(controller.mediaView.isPlaying());
        idle(700);
        assertTrue(controller.active);
    }

    @Test
    public void progressIsSentOnceAfterTrackSeconds() throws Exception {
        // With trackSeconds 2, nothing is sent at 1.5 s, one request arrives by 2.5 s, and none
        // follows by 4.5 s. The sleeps give the request time to cross threads.
        config.trackSeconds = 2;
        config.trackUrls.progress.add(server.url("/progress"));
        AutoPlayController controller = showController();
        idle(1500);
        Thread.sleep(300);
        assertEquals(List.of(), server.requests);
        idle(1000);
        assertEquals(List.of("/progress"), server.await(1));
        idle(2000);
        Thread.sleep(300);
        assertEquals(List.of("/progress"), server.requests);
        assertTrue(controller.mediaView.state.progressSent);
    }

    @Test
    public void noProgressUrlsSendsNothing() {
        config.trackSeconds = 1;
        AutoPlayController controller = showController();
        idle(3000);
        // Without progress URLs, progressSent stays false even after trackSeconds has passed.
        assertFalse(controller.mediaView.state.progressSent);
    }

    /** Runs the main looper until the image downloaded off it is set on the view. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s in all. Each sleep lets the download thread finish,
        // and each idle(0) runs the posted call that sets the image.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertNotNull(view.getDrawable());
    }

    /**
     * Every icon is 30 high and pinned bottom-right; the program, width and URL vary per call.
     */
    static Vdo_iconsVO icon(String program, String width, String url) {
        Vdo_iconsVO icon = new Vdo_iconsVO();
        icon.program = program;
        icon.width = width;
        icon.height = "30";
        icon.xPosition = "right";
        icon.yPosition = "bottom";
        icon.url = url;
        return icon;
    }

    @Test
    public void iconsShowBySecond() throws Exception {
        config.icons.add(icon("skip", "48", server.url("/skip.png")));
        // Icons with the ad, ad_1 and ad_2 programs are added with width 99. Their images must
        // never be requested.
        for (String program : new String[]{"ad", "ad_1", "ad_2"}) {
            config.icons.add(icon(program, "99", server.url("/" + program + ".png")));
        }
        config.icons.add(icon("logo", "60", server.url("/logo.png")));
        MediaView media = showController().mediaView;
        awaitImage(media.iconView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) media.iconView.getLayoutParams();
        assertEquals(48, params.width);
        assertEquals(30, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(media.iconView.isClickable());

        // At 3.5 s the skip icon (48 wide) is still shown; by 4.5 s the logo (60 wide) has
        // replaced it.
        idle(3500);
        assertEquals(48, media.iconView.getLayoutParams().width);
        idle(1000);
        assertEquals(60, media.iconView.getLayoutParams().width);
        // each second is ticked about three times; the excluded programs' images are never asked for
        server.await(4);
        Thread.sleep(300);
        // Comparing as a set ignores the order and repeats of the requests.
        assertEquals(Set.of("/logo.png", "/skip.png"), new HashSet<>(server.requests));
    }

    @Test
    public void completionReachesAdListener() {
        final List<String> heard = new ArrayList<>();
        InterstitialComponent interstitial = new InterstitialComponent(new InterstitialAdItem(), "video");
        interstitial.adInfo = config;
        interstitial.listener = new AdListener() {
            @Override
            public void onVideoCompletion(AdItem item, int verifyCode) {
                heard.add("completion");
            }
        };
        interstitial.show(activity, false);
        // With the 5 s video, completion has not been reported at 4 s and has been by 5.5 s.
        idle(4000);
        assertEquals(List.of(), heard);
        idle(1500);
        assertEquals(List.of("completion"), heard);
    }
}
