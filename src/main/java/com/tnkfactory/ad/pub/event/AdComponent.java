/*
 * Holds one ad unit's key, loaded config, status and listener, and offers empty lifecycle and view
 * hooks that can be overridden. Its final methods decide whether the unit may be shown.
 * isAvailable checks whether the load has expired. isShowAllowed reads the last show time and the
 * interval that AdPrefs stores under keys built from the same key string.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AdComponent {
    public final String key;
    public final HashMap properties;
    public int status;
    public AdListener listener;
    public AdConfig adInfo;

    public void onBindView(View view) {
    }

    public void onHide() {
    }

    /**
     * Joins placement and ad id as "placement_ad", and returns null until adInfo has been
     * assigned.
     */
    public final String getIdentifier() {
        if (this.adInfo != null) {
            return this.adInfo.placementId + "_" + this.adInfo.adId;
        }
        return null;
    }

    public final void notifyError(AdItem item, AdError error) {
        AdListener mAdListener = this.listener;
        if (mAdListener != null) {
            mAdListener.onError(item, error);
        }
    }

    public void onAttachToGroup(ViewGroup parent) {
    }

    public void onAttachWithCallback(ViewGroup parent, AdGroupCallback callback) {
    }

    public void onInit(Context context) {
    }

    public void onReady() {
    }

    /**
     * Only status 2 is subject to expiry; every other status counts as available, as does a
     * missing adInfo. Example: with expireSeconds 3600 and loadedTime ten minutes ago, 600000 <
     * 3600000, so the result is true.
     */
    public final boolean isAvailable() {
        if (this.status == 2) {
            return this.adInfo == null || System.currentTimeMillis() - this.adInfo.loadedTime < this.adInfo.expireSeconds * 1000L;
        }
        return true;
    }

    public void onDestroy() {
    }

    public final boolean isShowAllowed(Context context) {
        AdPrefs instance = AdPrefs.getInstance(context);
        // The last show time defaults to 0 when none was saved, so a first show passes both
        // checks; the interval defaults to 10 seconds.
        long lastTime = AdPrefs.getPrefs(instance.appContext).getLong("__tnk_0004_" + this.key, 0L);
        long frequency = AdPrefs.getPrefs(instance.appContext).getLong("__tnk_0006_" + this.key, 10L);
        // A negative interval allows one show per calendar day
        if (frequency < 0) {
            // Days are compared as yyyyMMdd strings in the default time zone, so a show just
            // before midnight permits another just after it.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String todayDate = dateFormat.format(new Date());
            String lastCheckDate = dateFormat.format(new Date(lastTime));
            return !todayDate.equals(lastCheckDate);
        }
        // Example: with an interval of 30 and a last show 20 s ago, 20000 > 30000 is false, so the
        // show is refused.
        long timeSinceLastDisplay = System.currentTimeMillis() - lastTime;
        long timeLimitMillis = frequency * 1000;
        return timeSinceLastDisplay > timeLimitMillis;
    }

    public void show(Context context, boolean animation) {
        throw null;
    }

    public View createView(Context context) {
        return null;
    }

    public void onAttach(Context context) {
    }

    /**
     * Returns -1 for both dimensions whatever size is requested.
     */
    public int[] getDefaultSize(int width, int height) {
        return new int[]{-1, -1};
    }

    public void onShow() {
    }

    public AdComponent(String key) {
        this.properties = new HashMap();
        this.listener = null;
        this.status = 0;
        this.adInfo = null;
        this.key = key;
    }
}
