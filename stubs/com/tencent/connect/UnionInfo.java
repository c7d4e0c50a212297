/*
 * Stand-in for the QQ connect SDK (a sign-in service; no registry serves it): only what QQOAuth
 * calls. It reaches no QQ server.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UnionInfo {

    private final QQToken mToken;

    public UnionInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Answers from the session: client_id, openid and a union id made from the open id.
     */
    public void getUnionId(IUiListener listener) {
        // QQ's SDK fetches the union id from QQ's server, while this stub builds it locally from
        // the open id, the same each time.
        if (!mToken.isSessionValid()) {
            listener.onError(new UiError(-1, "session invalid", "login first"));
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("client_id", mToken.getAppId());
            jo.put("openid", mToken.getOpenId());
            jo.put("unionid", "UID_" + UUID.nameUUIDFromBytes(mToken.getOpenId().getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase());
            listener.onComplete(jo);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
