/*
 * A single shared instance that passes push calls to JPush, using the context held in UtilConfig,
 * so UtilConfig.init must run before onApplicationCreate. onApplicationCreate sets debug mode,
 * starts the client and sets the channel.
 */
package com.ralsalia.android.push;

import android.app.Activity;

import com.ralsalia.android.util.UtilConfig;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送: hands the app's push calls on to the JPush client.
 */
public class PushHelper {

    private static final PushHelper INSTANCE = new PushHelper();

    private int mSequence;

    private PushHelper() {
    }

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    public void onApplicationCreate(String channel) {
        JPushInterface.setDebugMode(UtilConfig.DEBUG);
        JPushInterface.init(UtilConfig.getContext());
        JPushInterface.setChannel(UtilConfig.getContext(), channel);
    }

    public void addTag(String tag) {
        // Each addTags call gets the next sequence number (1, 2, 3 and so on), so its result can
        // be matched to it.
        JPushInterface.addTags(UtilConfig.getContext(), ++mSequence, Collections.singleton(tag));
    }

    public void onActivityCreate(Activity activity) {
        JPushInterface.requestPermission(activity);
    }
}
