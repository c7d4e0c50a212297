/*
 * Static settings that the util classes read. init must run before getContext is used, or
 * getContext returns null.
 */
package com.ralsalia.android.util;

import android.content.Context;

/**
 * What the util classes share: the debug switch, the application context and the app's identity.
 */
public class UtilConfig {

    public static boolean DEBUG = false;

    private static Context sContext;
    private static String sIdentify;

    public static void init(Context context, String identify) {
        // Holding the application context rather than the one passed in avoids keeping an activity
        // alive.
        sContext = context.getApplicationContext();
        sIdentify = identify;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getIdentify() {
        return sIdentify;
    }
}
