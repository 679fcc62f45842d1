/*
 * Final lists per event; their contents stay mutable, and EventTracker.sendUrls can fire any of
 * them.
 */
package com.tnkfactory.ad.pub.model;

import java.util.ArrayList;

/**
 * Tracking URLs of one ad, by event. The lists are never null.
 */
public class EvtTrackUrls {
    public final ArrayList<String> progress = new ArrayList<>();
    public final ArrayList<String> skip = new ArrayList<>();
    public final ArrayList<String> close = new ArrayList<>();
}
