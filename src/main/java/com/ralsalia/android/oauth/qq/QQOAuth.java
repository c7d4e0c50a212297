/*
 * Signs a user in through the Tencent QQ SDK and reports the resulting union id to an
 * OAuthNotifier. One shared instance holds the application context, the Tencent client and the
 * listener of the login in progress. onCreate must run first, because it builds the client from
 * the app id in the app metadata. login then starts the SDK flow, and the host forwards
 * onActivityResult here so the result reaches the stored listener. A completed login stores the
 * openid and token, then a second request fetches the union id.
 */
package com.ralsalia.android.oauth.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsalia.android.oauth.OAuthNotifier;
import com.ralsalia.android.util.DataUtil;
import com.tencent.connect.UnionInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQOAuth {

    private Context mContext;
    private Tencent mTencent;
    /**
     * Listener of the latest login, which onActivityResult delivers results to; each new login
     * call replaces it.
     */
    private IUiListener mIUiListener;

    private QQOAuth() {
    }

    /**
     * Double-checked locking: the volatile INSTANCE lets the unlocked first check skip the lock
     * once an instance exists, and the second check under the lock stops two threads from each
     * creating one.
     */
    public static QQOAuth getInstance() {
        if (INSTANCE == null) {
            synchronized (QQOAuth.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QQOAuth();
                }
            }
        }
        return INSTANCE;
    }

    private static volatile QQOAuth INSTANCE;

    private String getAppId() {
        return DataUtil.getApplication(mContext,
                "com.tencent.open.AppId");
    }

    private String getAppKey() {
        return DataUtil.getApplication(mContext,
                "com.tencent.open.AppKey");
    }


    private void onCreateLauncherActivity(final Context cxt) {
        this.mContext = cxt.getApplicationContext();
    }

    /**
     * Must run before login or logout, which use mTencent without a null check; the other
     * lifecycle methods only refresh the stored application context.
     */
    public void onCreate(final Context cxt) {
        this.mContext = cxt.getApplicationContext();
        mTencent = Tencent.createInstance(getAppId(), this.mContext);
    }

    public void onResume(final Context cxt) {
        this.mContext = cxt.getApplicationContext();
    }

    public void onPause(final Context cxt) {
        this.mContext = cxt.getApplicationContext();
    }

    public void onDestroy(final Context cxt) {
        this.mContext = cxt.getApplicationContext();
    }

    public void onActivityResult(final Context cxt, int requestCode, int resultCode, Intent data) {
        this.mContext = cxt.getApplicationContext();
        // With no client or no login listener there is nothing to deliver to, so the result is
        // dropped.
        if (mTencent != null && mIUiListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            Tencent.handleResultData(data, mIUiListener);
        }
    }

    public void login(final Activity act, final OAuthNotifier notifier) {

        mIUiListener = new IUiListener() {

            @Override
            public void onError(UiError uiError) {
                notifier.onFailed(uiError.errorMessage, "code: " + uiError.errorCode + "detail: " + uiError.errorDetail);
            }

            @Override
            public void onComplete(Object response) {
                try {
                    // The response is reparsed from its string form; a parse failure goes to the
                    // catch and is reported with the raw response.
                    JSONObject jo = new JSONObject(String.valueOf(response));
                    initOpenidAndToken(jo);
                    getUnionId(act, notifier);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifier.onFailed(response.toString(), Log.getStackTraceString(e));
                }
            }

            @Override
            public void onCancel() {
                notifier.onCancel();
            }
        };

        mTencent.login(act, "get_simple_userinfo", mIUiListener);
    }


    /**
     * A missing key makes getString throw, which is swallowed here, so no token is stored;
     * getUnionId then finds no valid session and reports the failure. The token and openid are
     * stored only when access_token, expires_in and openid are all non-empty.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            int ret = jsonObject.getInt("ret");
            String openId = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            String payToken = jsonObject.getString("pay_token");
            String expires = jsonObject.getString("expires_in");
            String msg = jsonObject.getString("msg");
            if (!TextUtils.isEmpty(accessToken)
                    && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(accessToken, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第二步
     */
    private void getUnionId(final Context cxt, final OAuthNotifier notifier) {
        if (null == mTencent || !mTencent.isSessionValid()) {
            notifier.onFailed("please login frist", "");
            return;
        }
        IUiListener listener = new IUiListener() {

            @Override
            public void onError(UiError uiError) {

                notifier.onFailed(uiError.errorMessage, "code: " + uiError.errorCode + "detail: " + uiError.errorDetail);
            }

            @Override
            public void onComplete(Object response) {

                try {
                    JSONObject jo = new JSONObject(String.valueOf(response));
                    // Any occurrence of "error" in the serialised JSON, whether in a key or a
                    // value, selects the error branch, which reads the error and error_description
                    // fields.
                    if (!jo.toString().contains("error")) {
                        String clientId = jo.getString("client_id");
                        String openId = jo.getString("openid");
                        String unionid = jo.getString("unionid");
                        notifier.onSuccess(unionid);
                    } else {
                        int ret = jo.getInt("error");
                        String errorDescription = jo.getString("error_description");
                        notifier.onFailed(errorDescription, "code: " + ret);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    notifier.onFailed(response.toString(), Log.getStackTraceString(e));
                }
            }

            @Override
            public void onCancel() {
                notifier.onCancel();
            }

        };
        // The request is authorised with the token stored by initOpenidAndToken.
        UnionInfo unionInfo = new UnionInfo(cxt, mTencent.getQQToken());
        unionInfo.getUnionId(listener);
    }

    public void logout() {
        mTencent.logout(mContext);
    }


}
