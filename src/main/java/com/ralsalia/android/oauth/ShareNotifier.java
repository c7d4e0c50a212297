/*
 * Three outcomes of a share, with no data on success.
 */
package com.ralsalia.android.oauth;

/**
 * The end of a share, handed in by the caller.
 */
public interface ShareNotifier {

    void onSuccess();

    void onFailed(String message, String detail);

    void onCancel();
}
