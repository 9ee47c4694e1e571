/*
 * Holds one customer-service question as plain string fields, filled through its setters when a
 * server answer's issue list or issue detail is bound, and read back through its getters by the
 * list and detail views. Every value, the status and the time included, stays text, so a check of
 * status compares strings such as "0", not numbers.
 */
package com.peldadex.sdk.bean;

/**
 * @desc One customer-service question: the list shows title and createTime, the detail view
 * the rest.
 */
public class QuestionInfo {
    /** question id, asked for the detail **/
    private String id;
    /**
     * All fields start null and change only through their setters; nothing here checks, trims or
     * defaults them.
     */
    private String title;
    private String appName;
    /** contact mail, sent as "phone" when submitting **/
    private String phone;
    private String serverName;
    private String playerName;
    /**
     * Kept exactly as the server sends it; no date parsing happens here, so the list shows
     * whatever format arrives.
     */
    private String createTime;
    /** the question text **/
    private String describes;
    /** the answer **/
    private String result;
    /** "0" no reply yet, anything else replied **/
    private String status;
    /** screenshot name on the image server **/
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the raw text, which may be null when the answer had no status.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, text quoted and a null field written as null,
        // the contact mail included.
        return "QuestionInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", appName='" + appName + '\'' +
                ", phone='" + phone + '\'' +
                ", serverName='" + serverName + '\'' +
                ", playerName='" + playerName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", describes='" + describes + '\'' +
                ", result='" + result + '\'' +
                ", status='" + status + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
