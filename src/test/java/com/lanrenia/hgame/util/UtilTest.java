/*
 * Exercises Util's static helpers under Robolectric: MD5 signing over map values, parsing query
 * strings into maps, formatting download progress, and APK handling. The APK checks use the shadow
 * application and activity for three things: whether a package is installed, what package a
 * non-APK file yields, and which install intent is started. That intent is expected through
 * startActivityForResult with the caller's request code when given an Activity, and through plain
 * startActivity for any other Context. Both times it carries a content URI from the app's
 * fileprovider with read access granted.
 */
package com.lanrenia.hgame.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void getSignHashesJoinedValuesAndAppKey() {
        Map<String, String> m = new HashMap<>();
        m.put("b", "2");
        m.put("a", "1");
        m.put("c", "3");
        // md5sum of "12k", "123k", "31k"
        assertEquals("264cfe8c5b8828c31eeec3bb2fdb85d0", Util.getSign(m, "k", Arrays.asList("c")));
        // With no skip list every value is joined in a, b, c order, giving "123k", even though b
        // was put into the map first.
        assertEquals("705f09f5246f935efd5f1f6ce304bc1f", Util.getSign(m, "k"));
        // The array overload takes only the listed keys, in the array's order, so {c, a} hashes
        // "31k", while the list overload above leaves c out and hashes "12k".
        assertEquals("79448e67bc38cacae7c79b4c11d84e4d", Util.getSign(m, "k", new String[] {"c", "a"}));
        assertNull(Util.getSign(null, "k"));
        // An empty map gives null even when keys are named, as a null map does above.
        assertNull(Util.getSign(new HashMap<String, String>(), "k", new String[] {"a"}));
    }

    @Test
    public void url2MapReadsEveryPieceAndRejectsEmpty() {
        Map<String, String> expected = new HashMap<>();
        expected.put("x", "1");
        expected.put("b", "2");
        expected.put("c", "");
        // A key with no "=" maps to an empty string, and everything up to "?" is dropped, so the
        // bare query on the next line parses the same.
        assertEquals(expected, Util.url2Map("http://h/p?x=1&b=2&c"));
        assertEquals(expected, Util.url2Map("x=1&b=2&c"));
        // An empty string is expected to raise ClassCastException rather than return an empty map.
        assertThrows(ClassCastException.class, () -> Util.url2Map(""));
    }

    @Test
    public void getDownloadPerSizeShowsMegabytes() {
        // 1572864 is 1.5 × 1048576 and 10485760 is 10 × 1048576, so sizes are shown in binary
        // megabytes with two decimals.
        assertEquals("1.50M/10.00M", Util.getDownloadPerSize(1572864, 10485760));
    }

    @Test
    public void apkHelpers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own package counts as installed in Robolectric's package manager, and a name
        // never registered does not.
        assertTrue(Util.isAppInstalled(app, app.getPackageName()));
        assertFalse(Util.isAppInstalled(app, "com.example.missing"));

        File junk = File.createTempFile("junk", ".apk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not an apk".getBytes());
        }
        // A file with the .apk suffix but no archive content gives null instead of a package name.
        assertNull(Util.getApkFilePackage(app, junk));

        // The file is never created, because only the URI built from its path is checked.
        File apk = new File(app.getFilesDir(), "x.apk");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.installCompat(activity, apk, 7);
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, r.requestCode);
        assertInstallIntent(r.intent, app.getPackageName());

        // Drops intents already recorded on the application, so the next read returns the one
        // started by this call.
        shadowOf(app).clearNextStartedActivities();
        // A non-Activity context cannot take a request code, so the intent is expected among plain
        // started activities.
        Util.installCompat(app, apk, 7);
        assertInstallIntent(shadowOf(app).getNextStartedActivity(), app.getPackageName());
    }

    private static void assertInstallIntent(Intent intent, String pkg) {
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", uri.getScheme());
        assertEquals(pkg + ".fileprovider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Without this grant the package installer could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
