/*
 * Builds folders inside the app's private files directory under a root set at start-up.
 * UtilConfig.init must run first.
 */
package com.ralsalia.android.util;

import java.io.File;

/**
 * The app's folders, under a root named by setAppRootPath inside the app's private files.
 */
public class StorageUtil {

    private static String sAppRootPath = "";

    public static void setAppRootPath(String path) {
        sAppRootPath = path;
    }

    /**
     * 崩溃日志目录, made when missing.
     */
    public static File getCrash() {
        File dir = new File(new File(UtilConfig.getContext().getFilesDir(), sAppRootPath), "crash");
        // mkdirs does nothing when the folder already exists, so each call can simply make sure it
        // is there.
        dir.mkdirs();
        return dir;
    }
}
