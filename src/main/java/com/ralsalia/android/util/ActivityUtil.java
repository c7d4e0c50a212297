/*
 * Keeps a weak reference to the registered activity of each class, and starts activities with
 * chosen transitions.
 */
package com.ralsalia.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityUtil {

    /**
     * The live activity of each class that registered itself.
     */
    private static final Map<Class<?>, WeakReference<Activity>> ACTIVITIES = new HashMap<>();

    public static void add(Activity activity, Class<?> cls) {
        // The weak reference lets a finished activity be collected. A second add for the same
        // class replaces the first.
        ACTIVITIES.put(cls, new WeakReference<>(activity));
    }

    /**
     * Starts the activity with the given enter and exit animations.
     */
    public static void startActivity(Context context, Intent intent, int enterAnim, int exitAnim) {
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a start from any other context
        // uses the default animations.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
