/*
 * Holds the settings of one game: its app id and two keys, a page URL, the install channel and
 * keywords. It is a plain bean with a getter and setter per field and a toString that prints every
 * field.
 */
package com.lanrenia.hgame.data.model;

/**
 * 游戏信息: the game the box opens, with the channel it was installed from.
 */
public class GameInfo {

    private String appId;
    private String appKey;
    private String tgKey;
    private String url;
    private String channelID;
    private String keyWords;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTgKey() {
        return tgKey;
    }

    public void setTgKey(String tgKey) {
        this.tgKey = tgKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public String toString() {
        // appKey and tgKey are printed as they are, so logging this object writes those values
        // out.
        return "GameInfo{appId=" + appId + ", appKey=" + appKey + ", tgKey=" + tgKey + ", url=" + url
                + ", channelID=" + channelID + ", keyWords=" + keyWords + "}";
    }
}
