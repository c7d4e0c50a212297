/*
 * Stand-in for the QQ connect SDK (a sign-in service; no registry serves it): only what QQOAuth
 * calls. It reaches no QQ server.
 */
package com.tencent.tauth;

/**
 * The answer to a QQ request: its JSON, an error or a cancel.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
