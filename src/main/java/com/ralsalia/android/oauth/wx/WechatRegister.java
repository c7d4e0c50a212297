/*
 * Receives the broadcast that WeChat sends and registers the app with WeChat again by calling
 * WechatOAuth.onCreate with the receiving context, which rebuilds the shared client.
 */
package com.ralsalia.android.oauth.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 要想收到微信发送过来的消息，开发应用后台需要在manifest文件中定义一个 BroadcastReceiver如下:
 * <receiver android:name="com.tencent.mm.sdk.openapi.example.AppRegister"
 * android:permission="com.tencent.mm.plugin.permission.SEND">
 * <intent-filter>
 * <action android:name="com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP" />
 * </intent-filter>
 * </receiver>
 */
public class WechatRegister extends BroadcastReceiver {

    /**
     * Runs on every broadcast, so the shared IWXAPI client is replaced each time.
     */
    @Override
    public void onReceive(Context cxt, Intent intent) {
        // 将该app注册到微信
        WechatOAuth.getInstance().onCreate(cxt);
    }
}
