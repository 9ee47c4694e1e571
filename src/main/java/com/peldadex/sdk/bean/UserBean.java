package com.peldadex.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * @desc Every server answer is parsed into this bean. The account API answers "errorcode", the
 * gmcc API "errorCode"; each is named explicitly so the two bind apart.
 */
public class UserBean {
    /** error code of the account API ("0" ok) **/
    @JSONField(name = "errorcode")
    private String errorcode;
    /** error code of the gmcc API ("200" ok) **/
    @JSONField(name = "errorCode")
    private String errorCode;
    /** message; the pay callback answers SUCCESS or fail, the upload the image name **/
    private String msg;
    /** message of the pay-step report **/
    private String message;
    /** user open id **/
    private String openId;
    /** login token **/
    private String token;
    /** user id **/
    private String uid;
    /** user number handed to the game as its open id **/
    private String uin;
    /** device uin kept for the quick login **/
    private String deviceUin;
    /** order id of a created order **/
    private String orderId;
    /** nick name **/
    private String nickname;
    /** account name **/
    private String username;
    /** bound mail **/
    private String email;
    /** account type: "-1" guest, "0" account, other third party **/
    private String type;
    /** third-party id **/
    private String thirdId;
    /** register time stamp **/
    private String regtime;
    /** last login time **/
    private String lastlogintime;
    /** account bind state **/
    private String usernameBindStatus;
    /** user info as JSON text, parsed again into a UserBean **/
    private String responseData;
    /** float ball switch: "1" shows the ball **/
    private String result;
    /** claimed gift code **/
    private String code;
    /** gmcc entries (update check, customer-service settings) **/
    private List<GmccInfo> res;
    /** gmcc entries (package id by country) **/
    private List<GmccInfo> data;
    /** gift list **/
    private List<GiftsInfo> giftList;
    /** my questions **/
    private List<QuestionInfo> issueList;
    /** question detail, first entry read **/
    private List<QuestionInfo> issueParticulars;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getDeviceUin() {
        return deviceUin;
    }

    public void setDeviceUin(String deviceUin) {
        this.deviceUin = deviceUin;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getUsernameBindStatus() {
        return usernameBindStatus;
    }

    public void setUsernameBindStatus(String usernameBindStatus) {
        this.usernameBindStatus = usernameBindStatus;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<GmccInfo> getRes() {
        return res;
    }

    public void setRes(List<GmccInfo> res) {
        this.res = res;
    }

    public List<GmccInfo> getData() {
        return data;
    }

    public void setData(List<GmccInfo> data) {
        this.data = data;
    }

    public List<GiftsInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftsInfo> giftList) {
        this.giftList = giftList;
    }

    public List<QuestionInfo> getIssueList() {
        return issueList;
    }

    public void setIssueList(List<QuestionInfo> issueList) {
        this.issueList = issueList;
    }

    public List<QuestionInfo> getIssueParticulars() {
        return issueParticulars;
    }

    public void setIssueParticulars(List<QuestionInfo> issueParticulars) {
        this.issueParticulars = issueParticulars;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "errorcode='" + errorcode + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", msg='" + msg + '\'' +
                ", message='" + message + '\'' +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", uin='" + uin + '\'' +
                ", deviceUin='" + deviceUin + '\'' +
                ", orderId='" + orderId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", type='" + type + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", regtime='" + regtime + '\'' +
                ", lastlogintime='" + lastlogintime + '\'' +
                ", usernameBindStatus='" + usernameBindStatus + '\'' +
                ", responseData='" + responseData + '\'' +
                ", result='" + result + '\'' +
                ", code='" + code + '\'' +
                ", res=" + res +
                ", data=" + data +
                ", giftList=" + giftList +
                ", issueList=" + issueList +
                ", issueParticulars=" + issueParticulars +
                '}';
    }
}
