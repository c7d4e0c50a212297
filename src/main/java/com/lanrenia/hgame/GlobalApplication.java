/*
 * Sets up app-wide services at startup and holds the single GameInfo for the hosted web game.
 * onCreate starts config, the X5 web engine and push, builds GameInfo from manifest meta-data,
 * adds channel values from the analytics channel ID, then sets up the downloader. Both getters
 * fill the shared mWebGame field lazily, so whichever runs first decides its contents.
 */
package com.lanrenia.hgame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ralsalia.android.download.DownloadConfiguration;
import com.ralsalia.android.download.DownloadManager;
import com.ralsalia.android.push.PushHelper;
import com.ralsalia.android.tbsx5.TBSX5;
import com.ralsalia.android.util.Logger;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.hgame.data.xml.WebGameParser;
import com.lanrenia.hgame.util.Util;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import java.io.InputStream;
import java.util.Map;

public class GlobalApplication extends Application {

    public static final String TAG = GlobalApplication.class.getSimpleName();
    public GameInfo mWebGame;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because the next line copies APPConfig.DEBUG into TBSX5.
        APPConfig.init(this);
        TBSX5.DEBUG = APPConfig.DEBUG;
        TBSX5.onApplicationCreate(this);
        // From下载渠道
        String channelID = AnalyAgent.getChannelID(this);
        // The channel ID is read as URL-style parameters; an absent key gives null for from or
        // keywords.
        Map<String, String> paramsMap = Util.url2Map(channelID);
        String from = paramsMap.get("from");
        String keywords = paramsMap.get("keywords");
        // 推送SDK
        PushHelper.getInstance().onApplicationCreate(from);
        PushHelper.getInstance().addTag(from);
        // Called before the setters below, since it creates the object on first use.
        mWebGame = getWebGame();
        mWebGame.setChannelID(from);
        mWebGame.setKeyWords(keywords);
        String homeUrl = mWebGame.getUrl();
        // H5 games get the whole raw channel ID string appended, not just the parsed from value.
        if (APPConfig.isH5Game())
            homeUrl += AnalyAgent.getChannelID(this);
        mWebGame.setUrl(homeUrl);
        initDownloader();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Takes only the first parsed entry; any failure is printed and leaves the field null. Once
     * onCreate has run it returns the meta-data object instead.
     */
    @Deprecated
    public GameInfo getWebGameFromXML() {
        if (mWebGame == null) {
            try (InputStream is = getResources().getAssets().open("webgame_target.xml")) {
                WebGameParser parser = new WebGameParser();
                mWebGame = parser.parse(is).get(0);
                Logger.d(mWebGame.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mWebGame;
    }

    public GameInfo getWebGame() {
        if (mWebGame == null) {
            try {
                mWebGame = new GameInfo();
                PackageManager pm = getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 for a missing key, so the id would then be "0".
                mWebGame.setAppId("" + appInfo.metaData.getInt("YX7477_APPID"));
                mWebGame.setAppKey(appInfo.metaData.getString("YX7477_APPKEY"));
                mWebGame.setTgKey(appInfo.metaData.getString("YX7477_TGKEY"));
                mWebGame.setUrl(appInfo.metaData.getString("YX7477_WEBGAMEURL"));
                Logger.d(mWebGame.toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mWebGame;
    }

    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

}
