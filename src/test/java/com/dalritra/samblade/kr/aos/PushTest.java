/*
 * Drives push delivery through PushStart.deliver with intents built like incoming messages, then
 * checks what reaches the notification manager. Each test first sets its inputs: the message type,
 * the alert, the title extra, the two notification switches in the activity's preferences, or the
 * local clock. It then reads the posted notifications, telling the single message apart from the
 * group summary by id. The default time zone is captured when the test instance is built and
 * restored after each test, because setLocalTime changes it for the whole JVM.
 */
package com.dalritra.samblade.kr.aos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.epicgames.ue4.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Captured before any test body runs, so restoreZone puts back whatever zone was in force at
     * the start.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static Intent push(String type, String alert) {
        // Every push carries the message type and alert that delivery reads. It also carries a
        // fixed "Title" under fttbar, which the tests expect as the notification title.
        return new Intent().putExtra("message_type", type).putExtra("alert", alert).putExtra("fttbar", "Title");
    }

    private static StatusBarNotification[] posted() {
        return ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    /**
     * With want true, returns the first notification whose id equals id; with want false, the
     * first whose id differs. That is how tests pick the single message out next to the summary.
     * Returns null when nothing matches.
     */
    private static Notification postedById(int id, boolean want) {
        for (StatusBarNotification sbn : posted()) {
            if ((sbn.getId() == id) == want) {
                return sbn.getNotification();
            }
        }
        return null;
    }

    private static void setPrefs(int event, int night) {
        // Writes into the preferences file named after GameActivity's simple name. It uses commit
        // rather than apply, so the values are written before the next deliver reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(GameActivity.class.getSimpleName(), Context.MODE_PRIVATE)
                .edit().putInt("event_noti_on", event).putInt("night_event_noti_on", night).commit();
    }

    /** Puts the local clock at hour:minute by choosing the default time zone's offset. */
    private static void setLocalTime(int hour, int minute) {
        long dayMs = 24L * 3600 * 1000;
        // The offset is the wanted minute of the day in milliseconds minus the current UTC time,
        // taken modulo one day. For example, at 10:00 UTC with a target of 8:00: (480 − 600) min =
        // −7,200,000 ms, and floorMod turns that into 79,200,000 (+22 h), which reads 8:00.
        // floorMod keeps the result in [0, one day), so it fits the int cast.
        long offset = Math.floorMod((hour * 60L + minute) * 60000 - System.currentTimeMillis(), dayMs);
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    @Test
    public void pushIsPostedWithSummaryAndWakeLockReleased() {
        assertNotNull(PushStart.deliver(push("gcm", "Hello")));
        Notification single = postedById(GcmIntentService.GROUP_SUMMARY_NOTI_ID, false);
        assertEquals("Title", single.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello", single.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(postedById(GcmIntentService.GROUP_SUMMARY_NOTI_ID, true));
        // Delivery must have released its wake lock by the time it returns, even after posting.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void receiverGate() {
        // With the event switch off, delivery returns null whatever the hour.
        setPrefs(0, 1);
        assertNull(PushStart.deliver(push("gcm", "off")));
        setPrefs(1, 0);
        // With events on and night events off, pushes are dropped outside 8:00 through 20:59 local
        // time; both edges are tested on each side.
        setLocalTime(21, 0);
        assertNull(PushStart.deliver(push("gcm", "21:00")));
        setLocalTime(7, 59);
        assertNull(PushStart.deliver(push("gcm", "7:59")));
        setLocalTime(8, 0);
        assertNotNull(PushStart.deliver(push("gcm", "8:00")));
        setLocalTime(20, 59);
        assertNotNull(PushStart.deliver(push("gcm", "20:59")));
    }

    @Test
    public void typeFilter() {
        // The send_error and deleted_messages types post nothing. An "other" push also posts
        // nothing when isLocal is missing or is the String "1".
        PushStart.deliver(push("send_error", "a"));
        PushStart.deliver(push("deleted_messages", "b"));
        PushStart.deliver(push("other", "c"));
        PushStart.deliver(push("other", "d").putExtra("isLocal", "1"));
        assertEquals(0, posted().length);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Only the char '1' under isLocal lets an "other" push through; it then posts two
        // notifications.
        PushStart.deliver(push("other", "e").putExtra("isLocal", '1'));
        assertEquals(2, posted().length);
    }

    @Test
    public void imagePushGetsBigPicture() throws Exception {
        LocalServer server = new LocalServer();
        // The image URL points at the local server. Because the picture is asserted after stop,
        // the download must already be done when deliver returns.
        PushStart.deliver(push("gcm", "Look").putExtra("fttimagesrc", server.url("/push.png")));
        server.stop();
        Notification n = postedById(GcmIntentService.GROUP_SUMMARY_NOTI_ID, false);
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        // With a picture, the alert becomes the summary text rather than the big text.
        assertEquals("Look", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void summaryListsNewestFirst() {
        PushStart.deliver(push("gcm", "first"));
        PushStart.deliver(push("gcm", "second"));
        // The summary's inbox lines run newest first, so the second push sits at index 0.
        CharSequence[] lines = postedById(GcmIntentService.GROUP_SUMMARY_NOTI_ID, true).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertArrayEquals(new String[]{"second", "first"}, new String[]{lines[0].toString(), lines[1].toString()});
    }
}
