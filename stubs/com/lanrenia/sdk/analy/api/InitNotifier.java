/*
 * Stand-in for the in-house analytics SDK (com.lanrenia.sdk.analy), which no registry serves:
 * only what the app calls.
 */
package com.lanrenia.sdk.analy.api;

/**
 * Told on the main thread when AnalyAgent.startWithConfigure has finished: code 0 on success.
 */
public interface InitNotifier {

    void onFinish(int code, String msg);
}
