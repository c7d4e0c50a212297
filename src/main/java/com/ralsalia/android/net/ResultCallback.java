/*
 * Gets the requested URL together with either the body or the error.
 */
package com.ralsalia.android.net;

/**
 * The answer to an AsyncHttpHelper request, called on the main thread.
 */
public interface ResultCallback {

    void onResponse(String url, Object response);

    void onFailure(String url, Throwable e);
}
