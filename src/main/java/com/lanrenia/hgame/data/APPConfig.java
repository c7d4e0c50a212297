/*
 * Holds app-wide constants and the mutable DEBUG flag. init copies the identifier, the prefs name
 * and DEBUG into the shared utility library and starts the crash handler.
 */
package com.lanrenia.hgame.data;

import android.content.Context;

import com.lanrenia.hgame.BuildConfig;
import com.ralsalia.android.crash.CrashHandler;
import com.ralsalia.android.util.SPUtil;
import com.ralsalia.android.util.StorageUtil;
import com.ralsalia.android.util.UtilConfig;

public class APPConfig {
    private static final String CHANNEL_KEY = "yxchannel";//$NON-NLS-1$
    private static final String CHANNEL_VERSION_KEY = "yxchannel_version";//$NON-NLS-1$

    /* on debug or release */
    public static boolean DEBUG = false;

    public static String IDENTIFY = "7477WebGame";

    public static final String PORTAL_PROTOCOL = "http://";
    public static final String PORTAL_ADDRESS = "";
    public static final String PORTAL_PORT = "";
    public static final String PORTAL_HOST;

    //sub directory
    public static final String DIRECTORY = "";

    //数据存储配置标识
    public static final String PREFS_NAME = "PREFS_7477";

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final long SHOW_BULLETIN_DELAY = 10 * 60 * 1000;//10*60*1000(毫秒)//ms
    public static final int SHOW_BULLETIN_THRESHOLD = 3;

    /**
     * Nine seconds, in milliseconds.
     */
    public static final int TIMEOUT = 9 * 1000;

    public static void init(Context context) {
        // DEBUG is copied before UtilConfig.init, and the storage root is set before getCrash is
        // asked for the crash folder.
        UtilConfig.DEBUG = DEBUG;
        UtilConfig.init(context, IDENTIFY);
        StorageUtil.setAppRootPath(IDENTIFY);
        SPUtil.PREFSNAME = PREFS_NAME;
        CrashHandler.getInstance().init(DEBUG, StorageUtil.getCrash().getAbsolutePath());
    }

    static {
        if (DEBUG) {
        }

        // PORTAL_HOST is final and is assigned only here, once, when the class loads.
        PORTAL_HOST = "m.portal.example/h5/sdkaz/";
    }

    public static boolean isH5Game() {
        // The constant comes first in the comparison, so a null APP_TYPE gives false.
        return "7477WebGame".equals(BuildConfig.APP_TYPE);
    }
}
