/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics), which no registry serves: only what
 * the app calls. It sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Here it holds only the nested types; Umeng's class also records events through its static
 * methods.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_GAME
    }

    /**
     * What the analytics start with: the app key, the channel and the kind of app.
     */
    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channelId;
        public final EScenarioType scenarioType;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType) {
            this.context = context.getApplicationContext();
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
        }
    }
}
