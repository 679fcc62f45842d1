/*
 * Checks rules of the ad library: show frequency and daily limits kept in AdPrefs, availability by
 * status and expiry, identifiers and error callbacks, and state mirrored into SdkSettings. It also
 * covers the paging layout's snapping and auto-advance and the rating view's star fill.
 * Instrumenting the library package makes its own time reads follow Robolectric's clock, so
 * ShadowSystemClock.advanceBy can move expiry and frequency windows to the exact millisecond.
 * setUp clears the AdPrefs singleton so that each test gets a fresh instance bound to the test
 * application.
 */
package com.tnkfactory.ad.pub.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.epicgames.ue4.GameActivity;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.pub.AdConfig;
import com.tnkfactory.ad.pub.config.SdkSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

// the library's own calls to System.currentTimeMillis follow Robolectric's clock
@Config(instrumentedPackages = "com.tnkfactory.ad")
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    Application app;
    AdPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this, getInstance could hand back an instance left over from an earlier test.
        AdPrefs.instance = null;
        prefs = AdPrefs.getInstance(app);
    }

    /**
     * Runs the main looper for ms, a millisecond passing with each task as on a device: the pager's
     * snap reposts itself until its Scroller's time is up.
     */
    static void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop stops when the next task is due after end, or when the reported next time is
        // zero. Each task moves the clock one millisecond, so a task that reposts itself with no
        // delay still lets time run out. The final advance puts the clock exactly at end, unless
        // the tasks already ran past it.
        long end = SystemClock.uptimeMillis() + ms;
        for (long next = looper.getNextScheduledTaskTime().toMillis(); next > 0 && next <= end; next = looper.getNextScheduledTaskTime().toMillis()) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    @Test
    public void showFrequency() {
        AdComponent component = new AdComponent("k");
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertTrue(component.isShowAllowed(app));
        // After a showing, the ad stays blocked for 10 s inclusive: still refused at 10,000 ms and
        // allowed again at 10,001 ms.
        prefs.saveShownTime("k");
        assertFalse(component.isShowAllowed(app));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(component.isShowAllowed(app));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(component.isShowAllowed(app));

        // the calendar day is read off the wall clock (new Date()), so the last showing is set against it
        prefs.saveFrequency("k", -1);
        long startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        AdPrefs.getPrefs(app).edit().putLong("__tnk_0004_k", startOfToday).commit();
        assertFalse(component.isShowAllowed(app));
        AdPrefs.getPrefs(app).edit().putLong("__tnk_0004_k", startOfToday - 1).commit();
        assertTrue(component.isShowAllowed(app));
    }

    @Test
    public void availabilityIdentifierAndErrors() {
        AdComponent component = new AdComponent("k");
        assertNull(component.getIdentifier());
        component.adInfo = new AdConfig();
        component.adInfo.placementId = "12";
        component.adInfo.adId = 345;
        // The identifier is placementId and adId joined by an underscore; it is null while adInfo
        // is null.
        assertEquals("12_345", component.getIdentifier());

        component.status = 2;
        component.adInfo.loadedTime = ShadowSystem.currentTimeMillis();
        component.adInfo.expireSeconds = 600;
        // expireSeconds 600 is 600,000 ms: the ad is available at 599,999 ms after loading and not
        // at 600,000. With status 1, it counts as available regardless of expiry.
        ShadowSystemClock.advanceBy(Duration.ofMillis(599999));
        assertTrue(component.isAvailable());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(component.isAvailable());
        component.status = 1;
        assertTrue(component.isAvailable());

        final AdError[] heard = new AdError[1];
        final AdItem item = new InterstitialAdItem();
        component.listener = new AdListener() {
            @Override
            public void onError(AdItem errorItem, AdError error) {
                assertSame(item, errorItem);
                heard[0] = error;
            }
        };
        // notifyError passes both the item and the error through to the listener.
        component.notifyError(item, AdError.FAIL_AD_FRAME);
        assertEquals(AdError.FAIL_AD_FRAME, heard[0]);
    }

    @Test
    public void prefsKeepStateAndMirrorSettings() {
        // A fresh store reports state −1 and an empty device id.
        assertEquals(-1, prefs.getSavedState());
        assertEquals("", prefs.getDeviceId());
        prefs.saveState(3);
        prefs.saveMode(1);
        prefs.saveDeviceId("ab-12-cd");
        prefs.saveCount("k", 4);
        prefs.saveLastCheckTime();
        AdPrefs reread = new AdPrefs(app);
        assertEquals(3, reread.getSavedState());
        assertEquals(1, reread.getSavedMode());
        // The stored device id loses its dashes, while SdkSettings keeps it as given.
        assertEquals("ab12cd", reread.getDeviceId());
        // The count is stored under its prefixed key, and the last check time under another prefix
        // with the current clock value.
        assertEquals(4, AdPrefs.getPrefs(app).getInt("__tnk_0008_k", 0));
        assertEquals(ShadowSystem.currentTimeMillis(), AdPrefs.getPrefs(app).getLong("__tnk_0007_", 0));
        assertEquals(3, SdkSettings.instance.state);
        assertEquals(1, SdkSettings.instance.mode);
        assertEquals("ab-12-cd", SdkSettings.instance.deviceId);
    }

    /** A pager 300 px along its axis with three 300 px pages, shown in an activity. */
    static PageScrollLayout pager(int orientation, long autoScrollDelay) {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Orientation 0 pages sideways through horizontalScroll, and 1 pages up and down through
        // verticalScroll.
        PageScrollLayout layout = new PageScrollLayout(activity, orientation, 0);
        layout.autoScrollDelay = autoScrollDelay;
        // The pager and each page are 300 px with no margin, so page n starts at scroll offset 300
        // × n.
        layout.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
        layout.setPageMargin(0);
        layout.setPageClipRound(12);
        for (int i = 0; i < 3; i++) {
            View page = new View(activity);
            page.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
            layout.addPage(page);
        }
        layout.setPageIndicator(new PageIndicator(activity));
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(layout);
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    /** A finger drag along the pager's axis, from one offset to another, through the pager, then the snap. */
    static int drag(PageScrollLayout layout, float from, float to) {
        // The drag is pressed down at from, then moved halfway and on to to, then lifted, with
        // events 10 ms apart. The cross axis stays fixed at 150.
        View scroll = layout.orientation == 1 ? layout.verticalScroll : layout.horizontalScroll;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] at = {from, (from + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            float x = layout.orientation == 1 ? 150 : at[i];
            float y = layout.orientation == 1 ? at[i] : 150;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], x, y, 0));
        }
        // Running a full second lets the snap scroll finish before the offset is read.
        run(1000);
        return layout.orientation == 1 ? scroll.getScrollY() : scroll.getScrollX();
    }

    @Test
    public void pagerSnapsToPages() {
        for (int orientation : new int[]{0, 1}) {
            PageScrollLayout layout = pager(orientation, 0);
            assertEquals(3, layout.getPageCount());
            // the indicator is a strip along the pager's bottom edge
            assertTrue(layout.pageIndicator.getHeight() < layout.getHeight() / 10);
            assertEquals(layout.getHeight(), layout.pageIndicator.getBottom());
            // a short forward drag goes on to the next page, a short backward one back to the page before
            assertEquals(300, drag(layout, 200, 150));
            assertEquals(1, layout.pageIndicator.currentIndex);
            assertEquals(0, drag(layout, 150, 200));
            assertEquals(0, drag(layout, 150, 200));
            assertEquals(300, drag(layout, 200, 150));
            assertEquals(600, drag(layout, 200, 150));
            assertEquals(600, drag(layout, 200, 150));
            assertEquals(300, drag(layout, 150, 200));
            // a page that takes the press still pages forward once the scroll view takes over the drag
            for (int i = 0; i < 3; i++) {
                layout.pageContainer.getChildAt(i).setOnTouchListener((page, event) -> true);
            }
            assertEquals(600, drag(layout, 200, 150));
            // The 12 px page clip is applied as an outline provider with clipToOutline set.
            assertTrue(layout.pageContainer.getChildAt(0).getOutlineProvider() instanceof ClipOutlineProvider);
            assertTrue(layout.pageContainer.getChildAt(0).getClipToOutline());
        }
    }

    @Test
    public void pagerAutoAdvancesUntilTouched() {
        // With a 1000 ms delay the pager is on page 1 after one second. After 5.7 s in all it is
        // back on page 0 at offset 0, so advancing wraps past the last page.
        PageScrollLayout layout = pager(0, 1000);
        assertEquals(3, layout.pageIndicator.count);
        run(1000);
        assertEquals(1, layout.pageIndicator.currentIndex);
        run(4700);
        assertEquals(0, layout.getCurrentPage());
        assertEquals(0, layout.horizontalScroll.getScrollX());
        run(2000);
        // The press comes after two more seconds, and three seconds later the pager rests on page
        // 1 at offset 300.
        layout.horizontalScroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        run(3000);
        assertEquals(1, layout.getCurrentPage());
        assertEquals(300, layout.horizontalScroll.getScrollX());
    }

    @Test
    public void ratingSnapsToSteps() {
        RatingView rating = new RatingView(app);
        rating.setNumStars(4);
        rating.setStepSize(0.5f);
        // With 4 stars and a 3.7 rating, the background shape's fillRatio reads 0.7 and its two
        // paints take the view's tint and gray colors.
        rating.setRating(3.7f);
        StarRatingShape shape = (StarRatingShape) ((ShapeDrawable) rating.getBackground()).getShape();
        assertEquals(4, shape.starCount);
        assertEquals(0.7f, shape.fillRatio, 0.0001f);
        assertEquals(rating.tintColor, shape.leftPaint.getColor());
        assertEquals(rating.grayColor, shape.rightPaint.getColor());
    }
}
