// Stand-in for the game engine's activity: the engine itself is not part of this project.
// It holds only what the push code uses: the running SDK level, and its simple name, which names
// the SharedPreferences file where the game keeps event_noti_on and night_event_noti_on.
package com.epicgames.ue4;

import android.app.Activity;
import android.os.Build;

public class GameActivity extends Activity {
    public static int ANDROID_BUILD_VERSION = Build.VERSION.SDK_INT;
}
