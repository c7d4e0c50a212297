/*
 * An immutable holder of four strings set by the constructor, with only getters.
 */
package com.ralsalia.android.oauth.wx;

/**
 * A web page to share to WeChat: its address, title, description and thumbnail image address.
 */
public class WXShareEntity {

    private final String url;
    private final String title;
    /**
     * msg is the description named in the class comment; the constructor takes it third.
     */
    private final String msg;
    private final String imgUrl;

    public WXShareEntity(String url, String title, String msg, String imgUrl) {
        this.url = url;
        this.title = title;
        this.msg = msg;
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
