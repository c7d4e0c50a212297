/*
 * Holds two thread counts, an upper limit and the number to use, filled in through setters and
 * handed to DownloadManager.init.
 */
package com.ralsalia.android.download;

/**
 * How many threads downloads may use at most, and how many they use.
 */
public class DownloadConfiguration {

    private int maxThreadNum;
    private int threadNum;

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
