/*
 * Receives one request's outcome: a parsed UserBean, or a failure message.
 */
package com.peldadex.sdk.network.http;

import com.peldadex.sdk.bean.UserBean;

public interface RespCallBack {
    public void execute(UserBean mUserBean);

    public void executeFailed(String mMsg);
}
