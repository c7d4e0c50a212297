package com.ralsalia.android.util;

/**
 * SharedPreferences 工具类
 */
public class SPUtil {

    /**
     * Name of the preferences file; set once at start-up before any preference is read.
     */
    public static String PREFSNAME = "PREFS";
}
