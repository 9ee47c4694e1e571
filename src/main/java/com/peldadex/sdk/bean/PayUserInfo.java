/*
 * Groups payment fields: product info, extra data, item, amount, count, server and role names.
 */
package com.peldadex.sdk.bean;

public class PayUserInfo {

    private String proinfo;
    private String extra;
    private String itemId;
    private String money;
    private int count;
    private String serverName;
    private String RoleName;

}
