/*
 * Stand-in for the QQ connect SDK (a sign-in service; no registry serves it): only what QQOAuth
 * calls. It reaches no QQ server.
 */
package com.tencent.connect.auth;

/**
 * A signed-in session: the app id, the access token with its expiry, and the user's open id.
 */
public class QQToken {

    private final String appId;
    private String accessToken;
    private long expireTime;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * expiresIn: seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTime = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTime;
    }
}
