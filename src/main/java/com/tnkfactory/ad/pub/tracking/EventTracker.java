/*
 * Shared tracker that fires tracking URLs.
 */
package com.tnkfactory.ad.pub.tracking;

import com.tnkfactory.ad.pub.task.ClickTrackTask;

import java.util.List;

public final class EventTracker {
    public static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void sendUrls(List<String> urls) {
        for (String url : urls) {
            // One thread per URL, all at once, so requests may arrive in any order; an empty list
            // sends nothing.
            new ClickTrackTask(url).start();
        }
    }
}
