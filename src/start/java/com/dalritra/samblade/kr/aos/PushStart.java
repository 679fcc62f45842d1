/*
 * Runs one GCM push through the app under Robolectric from the command line: main stores the
 * name=value arguments as push.* system properties, runs the push test in this JVM through
 * JUnitCore, and exits 0 on success or 1 after printing failures. The test turns the properties
 * into extras, deliver routes them through the receiver and GcmIntentService, and the posted
 * notifications are printed.
 */
package com.dalritra.samblade.kr.aos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: hands one push to the app as GCM would, under Robolectric, and prints the
 * notifications it posts. Arguments are name=value: alert, fttbar, and optionally fttimagesrc,
 * message_type (gcm when left out, as GCM sets it) and isLocal (a char).
 */
@RunWith(RobolectricTestRunner.class)
public class PushStart {

    public static void main(String[] args) {
        for (String arg : args) {
            // Split at the first '=', so each argument needs one and the value may hold more:
            // alert=a=b sets push.alert to a=b.
            int eq = arg.indexOf('=');
            System.setProperty("push." + arg.substring(0, eq), arg.substring(eq + 1));
        }
        Result result = JUnitCore.runClasses(PushStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Broadcasts the push to the manifest's receiver, runs the service it starts, and gives back
     * the service (null when the receiver dropped the push).
     */
    public static IntentService deliver(Intent push) {
        Application app = RuntimeEnvironment.getApplication();
        // The package limits the broadcast to this app's receivers.
        push.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        app.sendOrderedBroadcast(push, null);
        // Idling the main looper runs the receiver before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        // startCommand with flags 0 and start id 1 queues the intent on the service's own looper.
        IntentService service = Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1).get();
        Looper serviceLooper = ReflectionHelpers.getField(service, "mServiceLooper");
        // The worker looper is a private field; idling it runs the queued intent, so notifications
        // exist on return.
        shadowOf(serviceLooper).idle();
        return service;
    }

    @Test
    public void push() {
        Intent push = new Intent();
        for (String name : new String[]{"alert", "fttbar", "fttimagesrc", "message_type"}) {
            String value = System.getProperty("push." + name);
            if (value != null) {
                push.putExtra(name, value);
            }
        }
        if (!push.hasExtra("message_type")) {
            push.putExtra("message_type", "gcm");
        }
        String isLocal = System.getProperty("push.isLocal");
        // An empty isLocal is skipped; otherwise only its first char is sent, as a char extra.
        if (isLocal != null && isLocal.length() > 0) {
            push.putExtra("isLocal", isLocal.charAt(0));
        }
        if (deliver(push) == null) {
            System.out.println("The receiver dropped the push.");
            return;
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] posted = manager.getActiveNotifications();
        System.out.println(posted.length + " notification(s) posted");
        for (StatusBarNotification sbn : posted) {
            Notification n = sbn.getNotification();
            // EXTRA_TEMPLATE holds the style's class name; android.app.Notification$BigTextStyle
            // prints as BigTextStyle, and a missing template prints as empty.
            String style = n.extras.getString(Notification.EXTRA_TEMPLATE, "");
            CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            // The picture part appears only when the key exists, printed as whether it is
            // non-null; summary joins the text lines with a bar.
            System.out.println("id=" + sbn.getId() + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " style=" + style.substring(style.lastIndexOf('$') + 1)
                    + (n.extras.containsKey(Notification.EXTRA_PICTURE) ? " picture=" + (n.extras.get(Notification.EXTRA_PICTURE) != null) : "")
                    + (lines != null ? " summary=" + String.join(" | ", lines) : ""));
        }
    }
}
