/*
 * Shows a fullscreen splash screen and starts two analytics SDKs using the game info held by the
 * application object. When the first SDK reports that its startup has finished, it waits two
 * seconds, opens MainActivity with a fade and closes itself. initContentView dereferences
 * mWebGame, so initVariables must have filled it before that hook runs.
 */
package com.lanrenia.hgame.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ralsalia.android.util.ActivityUtil;
import com.ralsalia.android.util.DataUtil;
import com.ralsalia.android.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.InitNotifier;

public class SplashActivity extends WGBaseActivity{
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Request code handed to the analytics SDK inside its config.
     */
    public static final int REQUESTCODE_CPS = 0X5;

    /**
     * Comes from the application object and is needed by both SDK setups.
     */
    private GameInfo mWebGame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtil.add(this, SplashActivity.class);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // mContext is assigned before super.onCreate, so it is already set if the base onCreate
        // reaches the init hooks that read it.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        mWebGame = ((GlobalApplication) getApplication()).getWebGame();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_splash);

        // The analytics SDK's completion callback is what moves on to MainActivity, so the splash
        // screen stays until that SDK reports back.
        initYxkjAnalytics(this);
        // The Umeng key is read through DataUtil under "UMENG_APPKEY", and the channel comes from
        // the game info.
        initUmengMobclick(mContext, DataUtil.getApplication(mContext, "UMENG_APPKEY"), mWebGame.getChannelID());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again each time the window regains focus.
        if (hasFocus) {
            ViewUtil.hideSystemNavigationBar(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to the analytics SDK as well.
        AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initYxkjAnalytics(Activity act) {
        AnalyAgent.setDeubg(APPConfig.DEBUG);
        AnalyAgent.onLauncherCreate(act);
        // Built from the game's app id and tg key, with REQUESTCODE_CPS as the request code.
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(act, mWebGame.getAppId(), mWebGame.getTgKey(), 103, REQUESTCODE_CPS, true);

        AnalyAgent.startWithConfigure(config, new InitNotifier() {
            @Override
            public void onFinish(int code, String msg) {
                // Runs for any result code, so the app moves on to MainActivity whether or not
                // startup succeeded.
                delayed();
            }
        });
    }

    /**
     * Turns off Umeng's own activity duration tracking and sets the game scenario both in the
     * config and again afterwards; crash catching and encryption are switched on last.
     */
    public void initUmengMobclick(Context context, String appkey, String channelID) {
        UMGameAgent.setDebugMode(APPConfig.DEBUG);

        UMGameAgent.init(context);
        UMGameAgent.openActivityDurationTrack(false);

        MobclickAgent.UMAnalyticsConfig config;
        config = new MobclickAgent.UMAnalyticsConfig(context, appkey, channelID, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.startWithConfigure(config);
        UMGameAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.setCatchUncaughtExceptions(true);
        UMGameAgent.enableEncrypt(true);
    }

    private void delayed() {
        // The Handler is bound to the Looper of the thread that calls delayed, and the Runnable
        // runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // The toolbar is shown only when the build is not the H5 game type.
                intent.putExtra("KEY_SHOW_TOOLBAR", !APPConfig.isH5Game());
                ActivityUtil.startActivity(mContext, intent, R.anim.fade_in, R.anim.fade_out);
                // Finishing removes the splash from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        }, 2000);
    }
}
