/*
 * Sets immersive full-screen flags on an activity's window.
 */
package com.ralsalia.android.util;

import android.app.Activity;
import android.view.View;

public class ViewUtil {

    /**
     * Hides the navigation and status bars; a swipe shows them for a while.
     */
    public static void hideSystemNavigationBar(Activity activity) {
        // IMMERSIVE_STICKY lets bars shown by a swipe hide again on their own, and LAYOUT_STABLE
        // keeps the content layout steady as the bars come and go.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
