/*
 * One shared, mutable instance; a field changed here changes it for every later reader.
 */
package com.tnkfactory.ad.pub.event;

/**
 * Texts of the dialog that asks before a video ad is closed.
 */
public final class UiStrings {
    public static final UiStrings instance = new UiStrings();

    public String closeDialogTitle = "Close this ad?";
    public String closeDialogMessage = "The video has not finished yet.";
    // closes the ad
    public String closeDialogNegative = "Close";
    // keeps watching
    public String closeDialogPositive = "Keep watching";

    /**
     * Returns the same object the static field holds.
     */
    public static UiStrings getInstance() {
        return instance;
    }
}
