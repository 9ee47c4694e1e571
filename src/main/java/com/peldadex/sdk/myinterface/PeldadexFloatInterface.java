package com.peldadex.sdk.myinterface;

import com.peldadex.sdk.bean.UserBean;

/**
 * Result of a server request made for a dialog, the float menu or a payment.
 */
public interface PeldadexFloatInterface {
    void onRequestSuccess();

    void onRequestFail();

    /** the server's answer **/
    void onRequestGetUserBean(UserBean userBean);
}
