/*
 * Holds an openId and token pair that is set only in the constructor and then read through getters
 * or printed by toString.
 */
package com.peldadex.sdk.bean;

/**
 * @Description
 * 用户信息Bean
 */
public class UserInfo {

    //用户ID
    private String openId;
    //用户令牌
    private String token;

    /**
     * 用户信息实体
     */
    public UserInfo(String openId, String token) {
        // No null check is made, so either value may be null and is returned as given by the
        // getters.
        this.openId = openId;
        this.token = token;
    }

    /**
     * 获取openId
     *
     * @return openId
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * 获取token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
