/*
 * Stand-in for the QQ connect SDK (a sign-in service; no registry serves it): only what QQOAuth
 * calls. It reaches no QQ server.
 */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
