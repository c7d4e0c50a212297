/*
 * Opens the system settings page for this app.
 */
package com.ralsalia.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SystemUtil {

    /**
     * Opens this app's details screen in the system settings, for a result.
     */
    public static void openApplicationInfo(Activity activity, int requestCode) {
        // The package: URI names this app, so settings opens this app's own page. The request code
        // comes back in onActivityResult when the user returns.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
