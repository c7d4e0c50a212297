/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves: only
 * what PushHelper calls. It reaches no push server; it keeps what it is given.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean sDebug;
    private static Context sContext;
    private static String sChannel;
    private static final Set<String> TAGS = new LinkedHashSet<>();
    private static boolean sPermissionRequested;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setChannel(Context context, String channel) {
        sChannel = channel;
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        // JPush uploads these tags and reports the result by sequence; this stub only adds them to
        // TAGS.
        TAGS.addAll(tags);
    }

    public static void requestPermission(Context context) {
        sPermissionRequested = true;
    }
}
