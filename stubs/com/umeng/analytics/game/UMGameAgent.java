/*
 * Stand-in for Umeng's game analytics (com.umeng.analytics.game), which no registry serves: only
 * what the app calls. It sends nothing; it keeps its settings, its configuration and the sessions
 * that onResume opens and onPause closes.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class UMGameAgent {

    private static final Set<String> SESSIONS = new HashSet<>();

    private static boolean sDebug;
    private static boolean sDurationTrack = true;
    private static boolean sCatchUncaughtExceptions;
    private static boolean sEncrypt;
    private static Context sContext;
    private static MobclickAgent.UMAnalyticsConfig sConfig;
    private static MobclickAgent.EScenarioType sScenarioType;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void openActivityDurationTrack(boolean open) {
        sDurationTrack = open;
    }

    public static void startWithConfigure(MobclickAgent.UMAnalyticsConfig config) {
        sConfig = config;
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        sScenarioType = type;
    }

    /**
     * Only a flag is stored here; Umeng's enabled call records uncaught crashes.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
        sCatchUncaughtExceptions = enabled;
    }

    public static void enableEncrypt(boolean enabled) {
        sEncrypt = enabled;
    }

    /**
     * Only the class name is kept, so one onPause closes every instance of that screen; Umeng also
     * times sessions.
     */
    public static void onResume(Context context) {
        SESSIONS.add(context.getClass().getName());
    }

    public static void onPause(Context context) {
        SESSIONS.remove(context.getClass().getName());
    }

    /**
     * Whether a session of this context's screen is open.
     */
    public static boolean isSessionOpen(Context context) {
        return SESSIONS.contains(context.getClass().getName());
    }

    /**
     * The configuration startWithConfigure was given, or null before it.
     */
    public static MobclickAgent.UMAnalyticsConfig getConfig() {
        return sConfig;
    }
}
