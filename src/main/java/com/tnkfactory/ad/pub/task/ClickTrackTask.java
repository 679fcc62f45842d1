/*
 * A thread that fires one tracking request and ignores the response body.
 */
package com.tnkfactory.ad.pub.task;

import com.tnkfactory.ad.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one GET request to a tracking URL off the main thread.
 */
public final class ClickTrackTask extends Thread {
    public final String url;

    public ClickTrackTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Asking for the code sends the request and waits for the reply; failures are only
            // logged, never retried.
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            Logger.e("tracking failed : " + url + " " + e);
        }
    }
}
