// Stand-in for the game engine's logger: writes debug lines to android.util.Log under its tag.
package com.epicgames.ue4;

import android.util.Log;

public class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
