/*
 * Stand-in for the QQ connect SDK (a sign-in service; no registry serves it): only what QQOAuth
 * calls. It reaches no QQ server.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/**
 * login starts QQ's authorization screen for a result; its reply comes back through the caller's
 * onActivityResult, with the JSON in KEY_RESPONSE or an error in KEY_ERROR_CODE, KEY_ERROR_MSG
 * and KEY_ERROR_DETAIL.
 */
public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.open.action.LOGIN";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /**
     * This stub ignores the context, while the real createInstance uses it to set up the instance.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * When no activity answers ACTION_LOGIN, this stub only reports error -1, where the real SDK
     * can fall back to a web login page.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("client_id", mToken.getAppId())
                .putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.toString()));
        }
    }

    /**
     * Hands a login reply to the listener: a cancelled screen to onCancel, anything else to
     * handleResultData. False for another request code.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                data.replaceExtras((Bundle) null);
            }
            listener.onCancel();
        } else {
            handleResultData(data, listener);
        }
        return true;
    }

    /**
     * Hands the reply's JSON to onComplete or its error to onError, once: the reply is used up.
     */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            return;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else if (response != null) {
            listener.onComplete(response);
        } else {
            return;
        }
        data.replaceExtras((Bundle) null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, null);
        mToken.setOpenId(null);
    }
}
