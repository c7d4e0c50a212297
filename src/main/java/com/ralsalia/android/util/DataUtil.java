/*
 * Reads the app's manifest meta-data.
 */
package com.ralsalia.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DataUtil {

    /**
     * A meta-data value of the application in the manifest as a String, whatever type it is
     * stored as (a number such as an app id is stored as an Integer); null when it is absent.
     */
    public static String getApplication(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application has no meta-data entries at all, and that case
            // also returns null.
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            // An app id written as 7477 is stored as the Integer 7477 and comes back as "7477".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
