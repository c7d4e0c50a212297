/*
 * Stand-in for the in-house analytics SDK (com.lanrenia.sdk.analy), which no registry serves:
 * only what the app calls. It sends nothing; it keeps its configuration and the lifecycle events
 * it is told of, in order, in EVENTS.
 */
package com.lanrenia.sdk.analy.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyAgent {

    /**
     * The manifest meta-data that holds the channel string the app was shipped with.
     */
    public static final String CHANNEL_KEY = "yxchannel";

    /**
     * What the agent was told, as "event:ActivityName" (permission results as
     * "onRequestPermissionsResult:requestCode").
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private static boolean sDebug;
    private static AnalyConfig sConfig;

    public static class AnalyConfig {
        final Activity activity;
        final String appId;
        final String tgKey;
        final int sdkType;
        final int permissionRequestCode;
        final boolean requestPermission;

        public AnalyConfig(Activity activity, String appId, String tgKey, int sdkType,
                           int permissionRequestCode, boolean requestPermission) {
            this.activity = activity;
            this.appId = appId;
            this.tgKey = tgKey;
            this.sdkType = sdkType;
            this.permissionRequestCode = permissionRequestCode;
            this.requestPermission = requestPermission;
        }
    }

    public static void setDeubg(boolean debug) {
        sDebug = debug;
    }

    public static void onLauncherCreate(Activity act) {
        record("onLauncherCreate", act);
    }

    /**
     * Reports onFinish on the main thread: code 0 when the config carries an app id and a tg key,
     * else 1.
     */
    public static void startWithConfigure(AnalyConfig config, final InitNotifier notifier) {
        sConfig = config;
        final boolean ok = !TextUtils.isEmpty(config.appId) && !TextUtils.isEmpty(config.tgKey);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifier.onFinish(ok ? 0 : 1, ok ? "init success" : "app id or tg key missing");
            }
        });
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EVENTS.add("onRequestPermissionsResult:" + requestCode);
    }

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }

    public static void onDestroy(Context context) {
        record("onDestroy", context);
    }

    /**
     * The channel string in the manifest's meta-data CHANNEL_KEY, or "" when there is none.
     */
    public static String getChannelID(Context context) {
        try {
            Object channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(CHANNEL_KEY);
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static void record(String event, Context context) {
        EVENTS.add(event + ":" + context.getClass().getSimpleName());
    }
}
