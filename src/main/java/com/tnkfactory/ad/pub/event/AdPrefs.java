/*
 * Reads and writes SDK values in one private SharedPreferences file through a lazily created
 * shared instance. Per-key entries such as show time, show interval and count add the caller's key
 * to a fixed prefix, so AdComponent can read back what saveShownTime and saveFrequency wrote.
 * Global entries such as state, mode and device id are also copied into SdkSettings.instance when
 * it exists. Every write uses apply, which queues the disk write in the background while later
 * reads in the process already see the new value.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.ad.pub.config.SdkSettings;

public final class AdPrefs {
    /**
     * Created on the first getInstance call; contexts passed on later calls are ignored.
     */
    public static AdPrefs instance = null;
    public final Context appContext;

    public final void saveCount(String key, int count) {
        SharedPreferences.Editor editor = getPrefs(this.appContext).edit();
        editor.putInt("__tnk_0008_" + key, count);
        editor.apply();
    }

    public final void saveFrequency(String key, long seconds) {
        SharedPreferences.Editor editor = getPrefs(this.appContext).edit();
        editor.putLong("__tnk_0006_" + key, seconds);
        editor.apply();
    }

    public final void saveState(int state) {
        SharedPreferences.Editor editor = getPrefs(this.appContext).edit();
        editor.putInt("__tnk_0001_", state);
        editor.apply();
        SdkSettings settings = SdkSettings.instance;
        if (settings != null) {
            settings.state = state;
        }
    }

    public final void saveMode(int mode) {
        SharedPreferences.Editor editor = getPrefs(this.appContext).edit();
        editor.putInt("__tnk_0002_", mode);
        editor.apply();
        SdkSettings settings = SdkSettings.instance;
        if (settings != null) {
            settings.mode = mode;
        }
    }

    /**
     * Returns -1 when nothing has been saved; getSavedMode does the same.
     */
    public final int getSavedState() {
        return getPrefs(this.appContext).getInt("__tnk_0001_", -1);
    }

    public final int getSavedMode() {
        return getPrefs(this.appContext).getInt("__tnk_0002_", -1);
    }

    /**
     * Removes every hyphen and any surrounding whitespace, and gives an empty string when no id is
     * stored.
     */
    public final String getDeviceId() {
        return getPrefs(this.appContext).getString("__tnk_202301_", "").replaceAll("-", "").trim();
    }

    public final void saveDeviceId(String deviceId) {
        SharedPreferences.Editor editor = getPrefs(this.appContext).edit();
        editor.putString("__tnk_202301_", deviceId);
        editor.apply();
        SdkSettings settings = SdkSettings.instance;
        if (settings != null) {
            settings.deviceId = deviceId;
        }
    }

    public final void saveShownTime(String key) {
        SharedPreferences.Editor editor = getPrefs(this.appContext).edit();
        editor.putLong("__tnk_0004_" + key, System.currentTimeMillis());
        editor.apply();
    }

    public static AdPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AdPrefs(context);
        }
        return instance;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("__tnk_pub__", Context.MODE_PRIVATE);
    }

    public final void saveLastCheckTime() {
        SharedPreferences.Editor editor = getPrefs(this.appContext).edit();
        editor.putLong("__tnk_0007_", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Keeps only the application context, so the long-lived shared instance does not hold on to an
     * activity.
     */
    public AdPrefs(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
