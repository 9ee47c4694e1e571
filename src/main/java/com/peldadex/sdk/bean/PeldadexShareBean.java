package com.peldadex.sdk.bean;

/**
 * @desc What the game shares: type is PeldadexSdk.Peldadex_Share_Image or
 * Peldadex_Share_WebPage, url the link of a web page.
 */
public class PeldadexShareBean {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PeldadexShareBean{" +
                "type=" + type +
                ", url='" + url + '\'' +
                '}';
    }
}
