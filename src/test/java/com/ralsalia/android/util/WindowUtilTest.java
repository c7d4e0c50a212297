/*
 * Checks WindowUtil's soft keyboard helpers against Robolectric's InputMethodManager shadow, and
 * its choice of settings screen for the draw-over-apps permission. The keyboard test needs a
 * focused EditText with id 1, because showSoftInput is given that id. The overlay permission
 * screen is expected only when the package manager resolves it, and the app details screen
 * otherwise, both opened for result.
 */
package com.ralsalia.android.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class WindowUtilTest {

    /**
     * A fresh, set-up activity for each test, since JUnit makes a new instance for every test
     * method.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void softInputFollowsTheCalls() {
        EditText edit = new EditText(act);
        edit.setId(1);
        act.setContentView(edit);
        edit.requestFocus();
        // The shadow's current focus is also set, for code that reads focus from the activity.
        shadowOf(act).setCurrentFocus(edit);
        ShadowInputMethodManager imm = shadowOf(act.getSystemService(InputMethodManager.class));
        WindowUtil.showSoftInput(act, 1);
        assertTrue(imm.isSoftInputVisible());
        // Each toggle flips visibility: first hidden, then shown again.
        WindowUtil.toggleSoftInput(act);
        assertFalse(imm.isSoftInputVisible());
        WindowUtil.toggleSoftInput(act);
        assertTrue(imm.isSoftInputVisible());
        WindowUtil.hideSoftInput(act);
        assertFalse(imm.isSoftInputVisible());
        // Hiding is also expected to leave the window's soft input state as hidden, with the other
        // mode bits masked out.
        assertEquals(LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                act.getWindow().getAttributes().softInputMode & LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    private void assertStarted(String action) {
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals("package:" + act.getPackageName(), started.intent.getDataString());
        // Both screens are expected with request code 16 and a package: URI for this app.
        assertEquals(16, started.requestCode);
    }

    @Test
    public void overlaySettingsElseAppInfo() {
        // With nothing resolving the overlay action, the fallback is the app details screen.
        WindowUtil.openSystemAlertWindowManagement(act);
        assertStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + act.getPackageName()));
        // Registering a resolver for that exact intent makes the overlay screen available, so it
        // is chosen instead.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(overlay, new ResolveInfo());
        WindowUtil.openSystemAlertWindowManagement(act);
        assertStarted(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }
}
