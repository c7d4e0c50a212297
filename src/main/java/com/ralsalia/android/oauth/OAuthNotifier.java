/*
 * Three outcomes of a sign-in; a success carries the unionid.
 */
package com.ralsalia.android.oauth;

/**
 * The end of a sign-in, handed in by the caller.
 */
public interface OAuthNotifier {

    void onSuccess(String unionid);

    void onFailed(String message, String detail);

    void onCancel();
}
