/*
 * Logs with the identity from UtilConfig as the tag, or "Logger" before one is set. d stays silent
 * unless DEBUG is on, while i always logs.
 */
package com.ralsalia.android.util;

import android.util.Log;

/**
 * Logs under the app's identity; debug lines only when UtilConfig.DEBUG is on.
 */
public class Logger {

    private static String tag() {
        return UtilConfig.getIdentify() == null ? "Logger" : UtilConfig.getIdentify();
    }

    public static void d(String msg) {
        if (UtilConfig.DEBUG) {
            Log.d(tag(), msg);
        }
    }

    public static void i(String msg) {
        Log.i(tag(), msg);
    }
}
