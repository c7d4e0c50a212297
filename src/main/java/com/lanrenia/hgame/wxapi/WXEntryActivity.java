/*
 * Receives WeChat's callbacks. Each incoming intent, whether it starts the activity or reaches one
 * already running, is passed to the shared WeChat API object, which calls back onReq or onResp on
 * this activity. Replies are sent by type to WechatOAuth, and the activity finishes right after
 * handling.
 */
package com.lanrenia.hgame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsalia.android.oauth.wx.WechatOAuth;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat answers (the SDK looks for <package>.wxapi.WXEntryActivity): hands the reply
 * to WechatOAuth, then finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WechatOAuth.getInstance().getIWXAPI().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Sign-in replies and share replies go to separate handlers; any other response type is
        // ignored.
        if (resp instanceof SendAuth.Resp) {
            WechatOAuth.getInstance().handleResp(this, (SendAuth.Resp) resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            WechatOAuth.getInstance().handleShareResp(this, (SendMessageToWX.Resp) resp);
        }
    }
}
