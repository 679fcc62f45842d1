/*
 * Exercises the ad views inside the game activity: clicks on creatives, listeners that open links
 * through the view's handler, banner dismissal, the one-time report of first showing, and script
 * calls into a WebView. Each test attaches a view whose CloseListener records events in heard and
 * drains the main looper. It then reads the next started activity intent to see which URL was
 * opened. The ad id, type and group id set in setUp are the values that ClickUrls.build receives
 * in the click assertions.
 */
package com.tnkfactory.ad.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalritra.samblade.kr.aos.LocalServer;
import com.epicgames.ue4.GameActivity;
import com.tnkfactory.ad.pub.event.AdContainer;
import com.tnkfactory.ad.pub.event.BannerView;
import com.tnkfactory.ad.pub.event.ClickUrls;
import com.tnkfactory.ad.pub.event.CloseListener;
import com.tnkfactory.ad.pub.event.DelayedHostTask;
import com.tnkfactory.ad.pub.event.HostClickListener;
import com.tnkfactory.ad.pub.event.JsEvalTask;
import com.tnkfactory.ad.pub.event.TagClickListener;
import com.tnkfactory.ad.pub.event.TagIdClickListener;
import com.tnkfactory.ad.pub.event.TaskData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    GameActivity activity;
    AdConfig config;
    final List<String> heard = new ArrayList<>();
    /**
     * Records callbacks as short strings in arrival order, so a test compares a whole sequence
     * such as show then click.
     */
    final CloseListener recorder = new CloseListener() {
        public void onShow() { heard.add("show"); }
        public void onClose(int type) { heard.add("close " + type); }
        public void onClick() { heard.add("click"); }
        public void onVideoCompletion(int verifyCode) { heard.add("completion"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        config = new AdConfig();
        config.adId = 7;
        config.adType = 2;
        config.groupId = 3;
    }

    /**
     * The listener is set before the view is attached, so the show reported during the first
     * layout is heard. idle(0) runs posted work without advancing the clock.
     */
    AdBaseView attach(AdBaseView view) {
        view.closeListener = recorder;
        activity.setContentView(view);
        idle(0);
        return view;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String openedUrl() {
        // Each call takes the next started intent, so a second call returns null unless something
        // else was opened. Any intent whose action is not VIEW fails the assertion.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void clickOpensClickUrlAndTracks() throws Exception {
        LocalServer server = new LocalServer();
        config.entries.add(server.url("/a.png"));
        config.entries.add(server.url("/b.png"));
        config.clickUrl = server.url("/click");
        AdBaseView view = attach(new AdBaseView(activity, -1, -1, config, false));
        // Clicking the second image builds the click URL with index 1 and this view's session id,
        // and also requests clickUrl on the server.
        VisibilityChecker.findViewsOfType(view, ImageView.class).get(1).performClick();
        String url = openedUrl();
        assertEquals(ClickUrls.build(7, 2, 3, 1, view.sessionId), url);
        assertTrue(url.contains("ad_id=7") && url.contains("index=1") && url.contains(view.sessionId));
        // Three requests are expected: the two creative fetches and the click tracking.
        assertTrue(server.await(3).contains("/click"));
        server.stop();
        assertEquals(List.of("show", "click"), heard);
    }

    @Test
    public void handlerMessages() {
        AdBaseView view = attach(new AdBaseView(activity, -1, -1, config, false));
        // HostClickListener goes through the view's handler, so nothing opens until idle(0) runs
        // the message; the index here is 0.
        new HostClickListener(view).onClick(view);
        idle(0);
        assertEquals(ClickUrls.build(7, 2, 3, 0, view.sessionId), openedUrl());
        assertEquals(List.of("show", "click"), heard);

        View tagged = new View(activity);
        // The tag is read as the ad id: "77" gives 77, while a non-numeric tag or null falls back
        // to 0.
        for (String tag : new String[]{"77", "abc", null}) {
            tagged.setTag(tag);
            new TagIdClickListener(view).onClick(tagged);
            idle(0);
            assertTrue(openedUrl().contains("ad_id=" + ("77".equals(tag) ? 77 : 0) + "&"));
        }

        // With no handler, neither listener opens anything.
        view.handler = null;
        new HostClickListener(view).onClick(view);
        new TagIdClickListener(view).onClick(tagged);
        idle(0);
        assertNull(openedUrl());
    }

    @Test
    public void tagsOpenTheirLinks() {
        AdBaseView view = attach(new AdBaseView(activity, -1, -1, config, false));
        View tagged = new View(activity);
        // TagClickListener opens the tag as a URL straight away, with no looper idle needed; a
        // view without a tag opens nothing.
        tagged.setTag("http://localhost/landing");
        new TagClickListener(view).onClick(tagged);
        assertEquals("http://localhost/landing", openedUrl());
        new TagClickListener(view).onClick(new View(activity));
        assertNull(openedUrl());
        // Running the task opens its TaskData URL at once.
        new DelayedHostTask(view, new TaskData("http://localhost/later")).run();
        assertEquals("http://localhost/later", openedUrl());
    }

    @Test
    public void bannerSlidesOutAtItsEdge() {
        for (String position : new String[]{"TOP", "BOTTOM"}) {
            config.position = position;
            BannerView banner = new BannerView(activity, config);
            banner.closeListener = recorder;
            AdContainer container = new AdContainer(activity);
            container.addView(banner);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The container is added to the window manager directly, as the interstitial's window
            // is. heard is cleared afterwards so that only the close is counted.
            windowManager.addView(container, new WindowManager.LayoutParams());
            idle(0);
            heard.clear();
            // Dismissing hides the banner at once and starts its slide. The container is removed
            // and "close 5" is reported only after the animation's full duration has passed.
            banner.dismiss(5, true);
            assertEquals(View.GONE, banner.getVisibility());
            // TOP ends 100 up and BOTTOM 100 down, measured against the 100 px size that
            // endTranslationY gives the animation.
            assertEquals(position.equals("TOP") ? -100f : 100f, endTranslationY(banner.closeAnimation), 0.01f);
            assertTrue(container.isAttachedToWindow());
            idle(banner.closeAnimation.getDuration());
            assertFalse(container.isAttachedToWindow());
            assertEquals(List.of("close 5"), heard);
        }
    }

    /**
     * Samples the animation's final frame: reset it, size it to 100 × 100 for both view and
     * parent, start it at time 0, and take the transformation at time equal to its duration. The
     * matrix's MTRANS_Y is the vertical shift at the end.
     */
    static float endTranslationY(Animation animation) {
        animation.reset();
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(animation.getDuration(), transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    @Test
    public void firstShowingIsReportedOnce() {
        // An invisible view neither takes focus nor reports anything when it is attached.
        AdBaseView view = new AdBaseView(activity, -1, -1, config, true);
        view.setVisibility(View.INVISIBLE);
        attach(view);
        assertFalse(view.isFocused());
        assertEquals(List.of(), heard);

        // less than half of it on screen
        view.setTranslationY(view.getHeight() * 0.6f);
        // Becoming visible and laid out is not enough. The check runs on scroll, and with 60% of
        // the height shifted away, only 40% is on screen.
        view.setVisibility(View.VISIBLE);
        idle(0);
        scrolled(view);
        assertEquals(List.of(), heard);

        view.setTranslationY(0);
        scrolled(view);
        // Once the view is fully on screen it takes focus and reports show. A later layout and
        // scroll do not report again.
        assertTrue(view.isFocused());
        assertEquals(List.of("show"), heard);
        view.requestLayout();
        idle(0);
        scrolled(view);
        assertEquals(List.of("show"), heard);
    }

    /** What the window does after a scroll. */
    static void scrolled(View view) {
        // Calls the observer's hidden dispatchOnScrollChanged by reflection, which runs the
        // registered scroll listeners.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void scriptRunsInWebView() {
        WebView webView = new WebView(activity);
        // The task loads the script into the holder's WebView as a javascript: URL.
        new JsEvalTask(new WebHolder(webView), "start()").run();
        assertEquals("javascript:start()", shadowOf(webView).getLastLoadedUrl());
    }
}
