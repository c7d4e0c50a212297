/*
 * Drives WeChat sign-in and web page sharing through the WeChat open SDK and reports results to
 * the caller's callbacks. One shared instance keeps the application context, the IWXAPI client,
 * the pending callbacks and the state token of the sign-in in progress. onCreate must run first to
 * build and register the client. oauth sends an authorisation request, and its answer returns
 * through handleResp, which checks the state token and exchanges the code for an access token over
 * HTTP. share downloads a thumbnail on a worker thread, sends the message, and the answer returns
 * through handleShareResp.
 */
package com.ralsalia.android.oauth.wx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralsalia.android.net.AsyncHttpHelper;
import com.ralsalia.android.net.ResultCallback;
import com.ralsalia.android.oauth.OAuthNotifier;
import com.ralsalia.android.oauth.R;
import com.ralsalia.android.oauth.ShareNotifier;
import com.ralsalia.android.util.DataUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import org.json.JSONObject;

public class WechatOAuth {

    private Context mContext;
    private IWXAPI mIWXAPI;
    private OAuthNotifier mOAuthCallback;
    private ShareNotifier mShareNotifier;
    /**
     * State token of the pending sign-in; oauth sets it and handleResp clears it, so each token
     * can match at most one response.
     */
    private String mOAuthState;

    /**
     * Builds a 32-character lowercase hex string from 16 random bytes; masking with 0xff makes a
     * negative byte such as -1 print as "ff" instead of a sign-extended value, and byte 10 prints
     * as "0a".
     */
    private static String newOAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private WechatOAuth() {
    }

    /**
     * Double-checked locking on the volatile INSTANCE, so the lock is taken only while no instance
     * exists yet.
     */
    public static WechatOAuth getInstance() {
        if (INSTANCE == null) {
            synchronized (WechatOAuth.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WechatOAuth();
                }
            }
        }
        return INSTANCE;
    }

    private static volatile WechatOAuth INSTANCE;

    private String getAppId() {
        return DataUtil.getApplication(mContext,
                "com.tencent.mm.opensdk.AppId");
    }

    private String getAppSecret() {
        return DataUtil.getApplication(mContext,
                "com.tencent.mm.opensdk.AppSecret");
    }

    /**
     * Null until onCreate has run.
     */
    public IWXAPI getIWXAPI() {
        return mIWXAPI;
    }

    private void onCreateLauncherActivity(final Context cxt) {
        this.mContext = cxt.getApplicationContext();
    }

    /**
     * Must come before share and oauth, which call mIWXAPI without a null check; WechatRegister
     * also calls this to register again.
     */
    public void onCreate(final Context cxt) {
        this.mContext = cxt.getApplicationContext();
        mIWXAPI = WXAPIFactory.createWXAPI(this.mContext, getAppId(), true);
        mIWXAPI.registerApp(getAppId());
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
    }

    /**
     * 分享网页到微信会话
     *
     * @param wxShareEntity
     * @param callback
     */
    public void share(final WXShareEntity wxShareEntity, ShareNotifier callback) {
        // Without WeChat installed the user only sees a toast, and the callback is neither stored
        // nor called.
        if (!mIWXAPI.isWXAppInstalled()) {
            Toast.makeText(mContext, "没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 1.初始化一个WXWebpageObject对象，填写网页地址
                WXWebpageObject mWXWebpageObject = new WXWebpageObject();
                mWXWebpageObject.webpageUrl = wxShareEntity.getUrl();
                // 2.用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                WXMediaMessage msg = new WXMediaMessage(mWXWebpageObject);
                // 3.标题
                msg.title = wxShareEntity.getTitle();
                // 3.1 描述
                msg.description = wxShareEntity.getMsg();
                // bitmap is a ThreadLocal, so this sees the downloaded image only because
                // loadThumbAndShare runs this runnable on its own worker thread; if the download
                // failed nothing was set there and the message goes out without a thumbnail.
                Bitmap mBitmap = bitmap.get();
                if (mBitmap != null) {
                    // Scales to THUMB_SIZE, 60 by 60 pixels, whatever the source aspect ratio.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图
                    thumbBmp.recycle();
                }
                // 4.构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                mIWXAPI.sendReq(req);
            }
        };
        // The message is built and sent on the download thread after the thumbnail attempt,
        // whether or not that attempt succeeded.
        loadThumbAndShare(wxShareEntity.getImgUrl(), runnable);
        mShareNotifier = callback;
    }

    /**
     * 分享图片
     *
     * @param url url
     */
    void loadThumbAndShare(final String url, final Runnable runnable) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A malformed URL leaves imageurl null, so openConnection throws inside the next
                // try and the error path shows the toast; the share still goes ahead without a
                // thumbnail.
                URL imageurl = null;
                try {
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap.set(BitmapFactory.decodeStream(is));
                    is.close();
                } catch (Exception e) {
                    // The error toast is posted to the main looper because this code runs on the
                    // worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "分享错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Runs after the finally block, so the connection is already closed when the
                // message is built and sent.
                runnable.run();
            }
        }).start();
    }

    private static final int THUMB_SIZE = 60;
    private final ThreadLocal<Bitmap> bitmap = new ThreadLocal<Bitmap>();

    /**
     * Encodes the bitmap as PNG into memory; with needRecycle true the passed bitmap is recycled
     * and must not be drawn or reused afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 授权
     *
     * @param callback 授权回调
     */
    public void oauth(OAuthNotifier callback) {
        if (!mIWXAPI.isWXAppInstalled()) {
            Toast.makeText(mContext, "没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh random state for every request; handleResp rejects any response carrying a
        // different state.
        mOAuthState = newOAuthState();
        req.state = mOAuthState;
        // Only one sign-in callback is kept, so a second oauth call replaces both the earlier
        // callback and its state.
        this.mOAuthCallback = callback;
        mIWXAPI.sendReq(req);
    }


    /**
     * 用户分享结果回调
     */
    public void handleShareResp(Context cxt, SendMessageToWX.Resp resp) {
        // Codes other than the four listed are reported to the share callback as unknown errors.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: //-0, // 用户同意
                mShareNotifier.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4, // 用户拒绝授权
                mShareNotifier.onFailed(cxt.getString(R.string.errcode_deny), resp.toString());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //-2, // 用户取消
                mShareNotifier.onCancel();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT: //-5, // 不支持
                mShareNotifier.onFailed(cxt.getString(R.string.errcode_unsupported), resp.toString());
                break;
            default:
                mShareNotifier.onFailed(cxt.getString(R.string.errcode_unknown), resp.toString());
                break;
        }
    }

    /**
     * 用户授权结果回调
     *
     * @param resp wx return
     */
    public void handleResp(Context cxt, final SendAuth.Resp resp) {
        Log.i("zsrun", "handleResp: " + resp);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: //-0, // 用户同意
                String code = resp.code;
                String state = resp.state;
                String lang = resp.lang;
                String country = resp.country;
                // The expected state is read and cleared before the comparison, so a repeated or
                // late response carrying the same state fails. A null expected state, meaning no
                // oauth is pending, also fails.
                String expectedState = mOAuthState;
                mOAuthState = null;
                if (expectedState == null || !expectedState.equals(state)) {
                    mOAuthCallback.onFailed(cxt.getString(R.string.errcode_unknown), resp.toString());
                    break;
                }
                getAccessToken(code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4, // 用户拒绝授权
                mOAuthCallback.onFailed(cxt.getString(R.string.errcode_deny), resp.toString());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //-2, // 用户取消
                mOAuthCallback.onCancel();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT: //-5, // 不支持
                mOAuthCallback.onFailed(cxt.getString(R.string.errcode_unsupported), resp.toString());
                break;
            default:
                mOAuthCallback.onFailed(cxt.getString(R.string.errcode_unknown), resp.toString());
                break;
        }
    }

    /**
     * 第二步
     *
     * @param code
     */
    private void getAccessToken(String code) {
        // Exchanges the one-time code, together with the app id and secret from the metadata, for
        // tokens; the code is put into the query as received.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + getAppId() + "&secret=" + getAppSecret() + "&code=" + code + "&grant_type=authorization_code";
        AsyncHttpHelper.get(url, new ResultCallback() {
            @Override
            public void onResponse(String url, Object response) {
                try {
                    String res = (String) response;
                    JSONObject jo = new JSONObject(res);
                    // Any "errcode" text in the raw body selects the error branch. Otherwise all
                    // six fields must be present, or getString throws and the catch reports the
                    // failure.
                    if (!res.contains("errcode")) {
                        String accessToken = jo.getString("access_token");
                        String expiresIn = jo.getString("expires_in");
                        String refreshToken = jo.getString("refresh_token");
                        String openId = jo.getString("openid");
                        String scope = jo.getString("scope");
                        String unionid = jo.getString("unionid");
                        mOAuthCallback.onSuccess(unionid);
                    } else {
                        int ret = jo.getInt("errcode");
                        String errorDescription = jo.getString("errmsg");
                        mOAuthCallback.onFailed(errorDescription, res);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mOAuthCallback.onFailed(e.getMessage(), Log.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(String url, Throwable e) {
                mOAuthCallback.onFailed(url, Log.getStackTraceString(e));
            }
        });
    }
}
