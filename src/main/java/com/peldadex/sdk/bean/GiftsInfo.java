package com.peldadex.sdk.bean;

/**
 * @desc One gift of the gift list. allSize and margin are numbers sent as text, the adapter
 * shows allSize - margin as claimed.
 */
public class GiftsInfo {
    /** gift id sent back when claiming **/
    private String giftId;
    /** gift title **/
    private String name;
    /** gift content **/
    private String content;
    /** icon address **/
    private String iconImg;
    /** total number of codes **/
    private String allSize;
    /** codes left **/
    private String margin;
    /** "1" when this user has claimed it **/
    private String isReceive;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getAllSize() {
        return allSize;
    }

    public void setAllSize(String allSize) {
        this.allSize = allSize;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    @Override
    public String toString() {
        return "GiftsInfo{" +
                "giftId='" + giftId + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", iconImg='" + iconImg + '\'' +
                ", allSize='" + allSize + '\'' +
                ", margin='" + margin + '\'' +
                ", isReceive='" + isReceive + '\'' +
                '}';
    }
}
