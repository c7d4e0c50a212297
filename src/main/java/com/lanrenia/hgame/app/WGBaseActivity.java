/*
 * Base activity that sets a translucent window format and hardware acceleration before the parent
 * onCreate, and registers with the push helper after it. Resume and pause are passed to both
 * analytics SDKs, while destroy is passed only to AnalyAgent.
 */
package com.lanrenia.hgame.app;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.ralsalia.android.push.PushHelper;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.android.app.BaseActivity;
import com.lanrenia.sdk.analy.api.AnalyAgent;

public class WGBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window format and acceleration are applied before super.onCreate runs.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        hardwareAccelerate();

        super.onCreate(savedInstanceState);
        PushHelper.getInstance().onActivityCreate(this);
    }

    /**
     * Empty hooks, so a subclass overrides only the ones it needs.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyAgent.onResume(this);
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyAgent.onPause(this);
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyAgent.onDestroy(this);
    }
}
