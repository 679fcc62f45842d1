/*
 * Runs the interstitial flow end to end under Robolectric, either as a JUnit test or from main
 * through JUnitCore, and provides two helpers that the other tests reuse. The example builds the
 * game activity and fills an ad config with a creative and with skip and close tracking URLs, all
 * served by a local server. It then shows the interstitial, waits for the creative fetch, presses
 * back, and prints every path the server received. shownContainer finds the ad's window root among
 * the views added to the shadowed window manager. pressBack sends the back key to that root, so it
 * needs show to have run first.
 */
package com.tnkfactory.ad.pub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;

import com.dalritra.samblade.kr.aos.LocalServer;
import com.epicgames.ue4.GameActivity;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.pub.event.AdContainer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The library's example, under Robolectric: the game's activity shows an interstitial whose
 * creative and tracking URLs come from a local server, then the user presses back.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {

    /**
     * Runs the test class in-process and prints each failure's stack trace. It exits with 0 only
     * when every test passed, so a script can read the outcome from the exit code.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(InterstitialExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The ad's window root on the activity's window manager, or null when none is shown.
     */
    public static AdContainer shownContainer(Activity activity) {
        AdContainer shown = null;
        // Walks every view added to the activity's window manager; if more than one AdContainer is
        // present, the last one found wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof AdContainer) {
                shown = (AdContainer) view;
            }
        }
        return shown;
    }

    /**
     * Hands the back key, down then up, to the ad's window as the system does to the focused window.
     */
    public static void pressBack(Activity activity) {
        // shownContainer returns null when no ad is on screen, so calling this before show throws
        // a NullPointerException here.
        AdContainer window = shownContainer(activity);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void example() throws Exception {
        LocalServer server = new LocalServer();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        InterstitialComponent interstitial = new InterstitialComponent(new InterstitialAdItem(), "example");
        interstitial.adInfo = new AdConfig();
        interstitial.adInfo.entries.add(server.url("/creative.png"));
        interstitial.adInfo.trackUrls.skip.add(server.url("/track/skip"));
        interstitial.adInfo.trackUrls.close.add(server.url("/track/close"));
        interstitial.listener = new AdListener() {
            @Override
            public void onShow(AdItem item) {
                System.out.println("AdListener.onShow");
            }

            @Override
            public void onClose(AdItem item, int type) {
                System.out.println("AdListener.onClose type=" + type);
            }
        };
        interstitial.show(activity, true);
        // Blocks until the server has received its first request, the creative fetch. Only then is
        // the main looper drained, so the downloaded image can be set.
        server.await(1);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("pressing back");
        pressBack(activity);
        // Moves the main looper's clock a second ahead so posted close work runs. The loop then
        // waits until three requests in all have arrived and prints their paths.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String path : server.await(3)) {
            System.out.println("server received " + path);
        }
        server.stop();
    }
}
