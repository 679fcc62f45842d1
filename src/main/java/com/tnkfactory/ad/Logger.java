/*
 * Sends error messages to Android's log under the tag tnkad.
 */
package com.tnkfactory.ad;

import android.util.Log;

public final class Logger {
    public static void e(String message) {
        Log.e("tnkad", message);
    }
}
