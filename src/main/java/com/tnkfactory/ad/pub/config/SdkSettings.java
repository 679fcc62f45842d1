/*
 * Mutable process-wide values in one shared instance; state and mode start at -1.
 */
package com.tnkfactory.ad.pub.config;

/**
 * In-process settings of the SDK. AdPrefs keeps state, mode and deviceId in step with what it saves.
 */
public final class SdkSettings {
    public static SdkSettings instance = new SdkSettings();

    public int state = -1;
    public int mode = -1;
    public String deviceId = "";
    // base address of the click endpoint; the app or a test points it elsewhere
    public String clickBaseUrl = System.getProperty("tnkad.click.base", "http://localhost/click");
}
