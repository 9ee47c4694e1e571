package com.peldadex.sdk.myinterface;

import android.content.Intent;

import com.peldadex.sdk.bean.ErrorMsg;
import com.peldadex.sdk.bean.PayInfo;
import com.peldadex.sdk.bean.UserInfo;

/**
 * The game's listener for the SDK's results, set with PeldadexSdk.setPeldadexSdkListener.
 */
public interface PeldadexSdkListener {
    void SdkLoginSuccess(UserInfo userInfo, boolean isRealName);

    void SdkLoginError(ErrorMsg msg);

    void SdkSwitchSuccess();

    void SdkSwitchError(ErrorMsg msg);

    void SdkLogoutSuccess();

    void SdkLogoutError(ErrorMsg msg);

    void SdkPaySuccess(PayInfo payInfo);

    void SdkPayError(ErrorMsg msg);

    /** the app was started again through a push intent **/
    void SdkBackstagePush(Intent intent);
}
