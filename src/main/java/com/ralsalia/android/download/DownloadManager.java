/*
 * A single shared instance that init fills with the application context and a
 * DownloadConfiguration. init must run before either is read, and a later call replaces both.
 */
package com.ralsalia.android.download;

import android.content.Context;

/**
 * 下载管理: keeps the context and the configuration that downloads run with.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private Context mContext;
    private DownloadConfiguration mConfiguration;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DownloadConfiguration configuration) {
        mContext = context.getApplicationContext();
        mConfiguration = configuration;
    }
}
