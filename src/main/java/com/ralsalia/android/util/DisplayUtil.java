/*
 * Reads the screen size and converts dp to pixels using the display metrics.
 */
package com.ralsalia.android.util;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded.
     */
    public static int getInt(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 126 dp at density 1.33 is 167.58,
        // plus 0.5 gives 168.08, which casts to 168.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
