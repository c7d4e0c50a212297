/*
 * Calls QbSdk.initX5Environment from the application's start. The callback only reports whether X5
 * loaded, and only when DEBUG is set.
 */
package com.ralsalia.android.tbsx5;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Starts the X5 web core; where it cannot load, its WebView falls back to the system one.
 */
public class TBSX5 {

    private static final String TAG = "TBSX5";

    public static boolean DEBUG = false;

    public static void onApplicationCreate(Application application) {
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5) {
                // x5 is false when the system web view is used instead.
                if (DEBUG) {
                    Log.d(TAG, "X5 core loaded: " + x5);
                }
            }
        });
    }
}
