/*
 * Static helpers for an activity's soft keyboard and for sending the user to the settings screen
 * where the app's overlay permission is granted.
 */
package com.ralsalia.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * <S> 窗口工具类</S> <br>
 * <br>
 * <P> 弹出或关闭键盘，打开悬浮窗口管理</P>
 */
public class WindowUtil {

    /**
     * Package-private constructor; every member is static.
     */
    WindowUtil() {
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void hideSoftInput(Activity act) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of the focused view, so nothing is hidden through the
        // input manager when no view has focus.
        if (act.getCurrentFocus() != null && (imm != null)) {
            imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Runs even without focus, so the keyboard also stays hidden when the window next gains
        // focus.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void showSoftInput(Activity act, int id) {
        // 显示键盘
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is checked on whatever view holds it, but the keyboard is requested for the view
        // with the given id.
        if (act.getCurrentFocus() != null && (imm != null)) {
            imm.showSoftInput(act.findViewById(id), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 开关SoftInput
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static void toggleSoftInput(Activity act) {
        InputMethodManager mInputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (act.getCurrentFocus() != null && (mInputMethodManager != null)) {
            // 0 means no show flags; HIDE_NOT_ALWAYS lets the toggle hide a keyboard that was not
            // forced open.
            mInputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开悬浮窗口管理(特殊权限，6.0以上单独授权)
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void openSystemAlertWindowManagement(final Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Both branches use request code 16, so onActivityResult sees the same code either way.
        if (IntentUtil.isActivityAvailable(activity, intent)) {
            activity.startActivityForResult(intent, 16);
        } else {
            SystemUtil.openApplicationInfo(activity, 16);
        }
    }

}
