/*
 * Wraps the SDK's calls to its backend. Each public method builds a TrackMsg, posts it through
 * HttpReq and handles the reply in a RespCallBack. The reply is used to update static Constant
 * fields, show toasts, dismiss dialogs or the loading view, or hand the parsed UserBean to a
 * caller-supplied interface. Construction loads app ids and keys from the config file into
 * Constant and requests a region-specific package id, and later requests read those shared
 * statics. Guest, fast, account, Facebook and Google logins all converge on LoginSuccess, which
 * sends analytics events and then calls Login to exchange openId and token for the session.
 * Payment methods create orders, forward Google Play receipts with a signature and report pending
 * payment data.
 */
package com.peldadex.sdk.network;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.bean.GmccInfo;
import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.bean.UserInfo;
import com.peldadex.sdk.bean.XfunUser;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.config.UrlConfig;
import com.peldadex.sdk.dialog.FloatDialog;
import com.peldadex.sdk.dialog.LoginDialog;
import com.peldadex.sdk.dialog.PeldadexLoginDialog;
import com.peldadex.sdk.dialog.PeldadexLoginSignUpDialog;
import com.peldadex.sdk.myinterface.ProgressReportInterface;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.myinterface.VisitorstatusInterface;
import com.alibaba.fastjson.JSON;
import com.peldadex.sdk.network.http.HttpReq;
import com.peldadex.sdk.network.http.RespCallBack;
import com.peldadex.sdk.network.http.TrackMsg;
import com.peldadex.sdk.service.FloatPresentImpl;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.utlis.PeldadexIniReader;
import com.peldadex.sdk.utlis.PeldadexPayData;
import com.peldadex.sdk.utlis.PeldadexUserDataUtlis;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：PeldadexNetwork 与后台的所有网络交互
 */
public class PeldadexNetwork {

    /**
     * mPeldadexIniReader - 配置文件读取的类对象
     */
    private static PeldadexIniReader mPeldadexIniReader;
    /**
     * PeldadexNetwork - 执行Ini 文件读取
     */
    public PeldadexNetwork() {
        // Each construction replaces the shared static reader and rewrites the Constant fields
        // below, so every part of the SDK sees whatever the last constructor loaded. All values
        // come from the "SDK" section of the file named by Constant.PeldadexConfig.
        try {
            mPeldadexIniReader = new PeldadexIniReader(ActivityTools.getActivity(), Constant.PeldadexConfig);
            Constant.AppId = mPeldadexIniReader.getValue("SDK", "Peldadex_AppId");
            Constant.AppKey = mPeldadexIniReader.getValue("SDK", "Peldadex_AppKey");
            Constant.PackageId = mPeldadexIniReader.getValue("SDK", "Peldadex_PackageId");
            Constant.SdkId = mPeldadexIniReader.getValue("SDK", "Peldadex_SdkId");
            Constant.GooglePayPublicKey = mPeldadexIniReader.getValue("SDK", "Peldadex_GooglePayPublicKey");
            Constant.PeldadexPayPublicKey = mPeldadexIniReader.getValue("SDK", "Peldadex_PayPublicKey");
            Constant.AppsFlyerDevKey = mPeldadexIniReader.getValue("SDK", "Peldadex_AppsFlyerDevKey");
            // Runs after the ini values are set, so PackageId already holds the configured value
            // when the request goes out; the asynchronous reply may later replace it with a
            // region-specific one.
            PeldadexGetPackageIdByCountry();
        } catch (Exception e) {
            // Any failure here, including the reader failing to open, is only printed. Fields
            // assigned before the failure keep their new values and the rest keep their previous
            // ones.
            e.printStackTrace();
        }
    }

    /**
     * 功能：PeldadexUpdate 版本更新
     */
    public void PeldadexUpdate() {
        // Sends the configured app and package ids; the first entry of the reply's res list is
        // read for the latest version and the update flag.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.updateUrl);
        mTrackMsg.addParam("appId", Constant.AppId);
        mTrackMsg.addParam("packageId", Constant.PackageId);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                ActivityTools.Log(mUserBean.toString());
                // Uses getErrorCode, not getErrorcode as the login calls do, and treats "200" as
                // success; any other code skips the version check silently.
                if ("200".equals(mUserBean.getErrorCode())) {
                    List<GmccInfo> mGmccInfoList = mUserBean.getRes();
                    String currentVersion = mGmccInfoList.get(0).getVersion();
                    String ifUpdate = mGmccInfoList.get(0).getIfupdate();
                    ActivityTools.Log("Localversion=" + PlatformParam.getVersion() + "currentVersion=" + currentVersion
                            + "ifUpdate=" + ifUpdate);
                    try {
                        // Update is requested only when the flag is "1" and the server version
                        // parses as an int greater than the local one. For example, "12" against
                        // local 10 calls UpdateAPP; "10" does not; "1.2" throws
                        // NumberFormatException, which is caught and logged below.
                        if ("1".equals(ifUpdate) && Integer.parseInt(currentVersion) > PlatformParam.getVersion()) {
                            PeldadexSdk.UpdateAPP();
                        }
                    } catch (Exception e) {
                        ActivityTools.Log("Exception=" + e);
                    }

                }
            }

            // Network failures are ignored, so the app continues with no update prompt.
            @Override
            public void executeFailed(String message) {

            }
        });
    }

    /**
     * 功能：PeldadexGuestLogin 游客登录
     */
    public void PeldadexGuestLogin() {
        // The guest flag is set before the request is sent and is not cleared when the login
        // fails.
        Constant.isGuestFlag = true;
        // Guest and fast login post to the same Visitlogin endpoint with wap "0"; they differ only
        // in which deviceUin is sent.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Visitlogin);
        mTrackMsg.addParam("wap", "0");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
        mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                ActivityTools.Log(mUserBean.toString());
                if (mUserBean != null) {
                    // Only errorcode "0" counts as success. A rejected response closes the loading
                    // view and shows the failure toast; a network failure only closes the loading
                    // view.
                    if ("0".equals(mUserBean.getErrorcode())) {
                        // Stores the deviceUin returned by the server before LoginSuccess starts
                        // the second-stage session exchange.
                        PlatformParam.setFastLoginDeviceUin(mUserBean.getDeviceUin());
                        //设置快登标示
                        LoginSuccess(mUserBean, null);
                        //执行游客登录成功之后逻辑
                        LoginDialog.dismiss();
                        //隐藏LoginDialog
                    } else {
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                        //登录失败
                    }
                }
            }

            @Override
            public void executeFailed(String message) {
                //登录失败
                PeldadexSdk.closeLoading();
            }
        });
    }

    /**
     * 功能：PeldadexVisitorstatus 查询设备是否是登录状态
     */
    public void PeldadexVisitorstatus(final VisitorstatusInterface mVisitorstatusInterface) {
        // Sends only the device identifiers; the reply decides which argument openLoading gets
        // before the caller is notified.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Visitorstatus);
        mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
        mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                ActivityTools.Log(mUserBean.toString());
                if (mUserBean != null) {
                    // Only "2" takes the first branch; every other errorcode passes true to
                    // openLoading.
                    if ("2".equals(mUserBean.getErrorcode())) {
                        PeldadexSdk.openLoading(false);
                        // 设备不是登录状态
                    } else {
                        PeldadexSdk.openLoading(true);
                        // 设备是登录状态
                    }
                    // The caller is notified after openLoading in both branches, but not on a
                    // network failure, where only the loading view is closed.
                    mVisitorstatusInterface.Success();
                    // 游客状态查询成功
                }
            }

            @Override
            public void executeFailed(String message) {
                //登录失败
                PeldadexSdk.closeLoading();
            }
        });
    }

    /**
     * 功能：PeldadexFastLogin 快速登录
     */
    public void PeldadexFastLogin() {
        // Concatenating with "" turns the stored value into a String; if the store hands back
        // null, the request carries the text "null" as deviceUin, and the default "" gives an
        // empty one.
        String mPeldadexFastLoginUserData = "" + PeldadexUserDataUtlis.get("PeldadexFastLoginUserData", "");
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Visitlogin);
        mTrackMsg.addParam("wap", "0");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        // Sends the saved value instead of PlatformParam.getDeviceUin(); this is what separates
        // fast login from guest login.
        mTrackMsg.addParam("deviceUin", mPeldadexFastLoginUserData);
        mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                ActivityTools.Log(mUserBean.toString());
                if (mUserBean != null) {
                    // Unlike guest login, success here does not call setFastLoginDeviceUin, so the
                    // saved value is left as it was.
                    if ("0".equals(mUserBean.getErrorcode())) {
                        LoginSuccess(mUserBean, null);
                        //执行快速登录成功之后逻辑
                        LoginDialog.dismiss();
                        //隐藏LoginDialog
                    } else {
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                        //登录失败
                    }
                }
            }

            @Override
            public void executeFailed(String message) {
                //登录失败
                PeldadexSdk.closeLoading();
            }
        });
    }

    /**
     * 功能：PeldadexRegister 注册
     * @param username 注册的邮箱账号
     * @param password 注册的密码
     * @param email 邮箱
     */
    public void PeldadexRegister(final String username, final String password, String email) {
        // Registration sends wap "2", both device identifiers, and the username, email and
        // password as form parameters.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Register);
        mTrackMsg.addParam("wap", "2");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
        mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
        mTrackMsg.addParam("username", username);
        mTrackMsg.addParam("email", email);
        mTrackMsg.addParam("password", password);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                if (mUserBean != null) {
                    // On success both dialogs are dismissed and isRegister is set before logging
                    // in. LoginSuccess reads that flag to decide whether to send the registration
                    // analytics events, so the order matters.
                    if ("0".equals(mUserBean.getErrorcode())) {
                        //注册成功
                        PeldadexLoginSignUpDialog.dismiss();
                        //隐藏登录注册界面
                        LoginDialog.dismiss();
                        //隐藏登录界面
                        PlatformParam.isRegister = true;
                        // Reuses the same credentials for an immediate account login; from here on
                        // the outcome is handled entirely by PeldadexLogin.
                        PeldadexLogin(username, password);
                        //直接登录
                    } else {
                        // Each known errorcode closes the loading view and shows its own message.
                        // "7" closes it without any toast, and unknown codes fall back to the
                        // generic sign-in failure message.
                        if ("500".equals(mUserBean.getErrorcode())) {
                            //注册次数已达上限
                            PeldadexSdk.closeLoading();
                            ActivityTools.ToastGetStringShort("Peldadex_reached_limit");
                        } else if ("1".equals(mUserBean.getErrorcode())) {
                            //注册失败
                            PeldadexSdk.closeLoading();
                            ActivityTools.ToastGetStringShort("Peldadex_Registration_failed");
                        } else if ("2".equals(mUserBean.getErrorcode())) {
                            //账号密码不能为空
                            PeldadexSdk.closeLoading();
                            ActivityTools.ToastGetStringShort("Peldadex_Account_password_cannot_be_empty");
                        } else if ("3".equals(mUserBean.getErrorcode())) {
                            //账号已存在
                            PeldadexSdk.closeLoading();
                            ActivityTools.ToastGetStringShort("Peldadex_Account_already_exists");
                        } else if ("6".equals(mUserBean.getErrorcode())) {
                            //邮箱地址已经存在
                            PeldadexSdk.closeLoading();
                            ActivityTools.ToastGetStringShort("Peldadex_mail_address_already_exists");
                        } else if ("7".equals(mUserBean.getErrorcode())) {
                            PeldadexSdk.closeLoading();
                        } else {
                            //登录失败
                            PeldadexSdk.closeLoading();
                            ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                        }
                    }
                }
            }

            @Override
            public void executeFailed(String message) {
                //注册失败
                PeldadexSdk.closeLoading();
            }
        });
    }

    /**
     * 功能：PeldadexUpgrade 升级账号
     * @param username 游客状态下username
     * @param password 游客状态下password
     * @param email 邮箱
     * @param isLogin 升级成功后是否执行登录，成功后的逻辑交给执行方处理
     * @param mPeldadexFloatInterface 升级成功后的逻辑
     */
    public void PeldadexUpgrade(final String username, final String password, String email, final boolean isLogin, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // Posts the same fields as registration, but to the Upgrade endpoint.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Upgrade);
        mTrackMsg.addParam("wap", "2");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
        mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
        mTrackMsg.addParam("username", username);
        mTrackMsg.addParam("email", email);
        mTrackMsg.addParam("password", password);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                if (mUserBean != null) {
                    if ("0".equals(mUserBean.getErrorcode())) {
                        //升级账号成功
                        PeldadexLoginSignUpDialog.dismiss();
                        //隐藏登录注册界面
                        if (isLogin) {
                            PeldadexLogin(username, password);
                            //直接登录
                        } else {
                            mPeldadexFloatInterface.onRequestSuccess();
                            //升级成功之后的逻辑由外层处理
                        }

                    } else {
                        //升级账号失败
                        PeldadexSdk.closeLoading();
                        // Every non-"0" code shows the generic failure message; no code is told
                        // apart here.
                        ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                    }
                }
            }

            @Override
            public void executeFailed(String message) {
                //升级账号失败
                PeldadexSdk.closeLoading();
            }
        });
    }

    /**
     * 功能：PeldadexGetCode 获取验证码
     * @param isRegister 是否是账号注册，接口不通用
     * @param email 验证码发送邮箱
     */
    public void PeldadexGetCode(final boolean isRegister, final String email, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // First asks Ifregisted whether the email already belongs to an account, then requests the
        // code from Smscode in a second, nested post.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Ifregisted);
        mTrackMsg.addParam("username", email);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                // 是否注册 errorcode是1的时候已经注册可直接发送验证码  是0的时候还未注册
                if ("1".equals(mUserBean.getErrorcode())) {
                    // A registered email always gets a code, whatever isRegister says.
                    TrackMsg msg = new TrackMsg(UrlConfig.Smscode);
                    msg.addParam("username", email);
                    HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
                        @Override
                        public void execute(UserBean mUserBean) {
                            //发送验证码成功
                        }

                        @Override
                        public void executeFailed(String message) {
                            //发送验证码失败
                        }
                    });
                    // Called right after the code request is sent, without waiting for its reply,
                    // so the caller's countdown starts even if sending fails.
                    mPeldadexFloatInterface.onRequestSuccess();
                    //隐藏按钮，开启倒计时
                } else {
                    // An unregistered email with isRegister true stops here with a toast and no
                    // code request. The callback is not invoked, so the caller's state is left
                    // unchanged.
                    if (isRegister) {
                        ActivityTools.ToastGetStringShort("Peldadex_Please_enter_the_correct_email");
                    } else {
                        // With isRegister false an unregistered email still gets a code. Only this
                        // branch shows a confirmation toast, and only for errorcode "0".
                        TrackMsg msg = new TrackMsg(UrlConfig.Smscode);
                        msg.addParam("username", email);
                        HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
                            @Override
                            public void execute(UserBean mUserBean) {
                                //发送验证码成功
                                Log.i("wanwang", mUserBean.getErrorcode());
                                if ("0".equals(mUserBean.getErrorcode())) {
                                    ActivityTools.ToastGetStringShort("Peldadex_This_email_has_sent_to_you");
                                }
                            }

                            @Override
                            public void executeFailed(String message) {
                                //发送验证码失败
                            }
                        });
                        mPeldadexFloatInterface.onRequestSuccess();
                        //隐藏按钮，开启倒计时
                    }
                }
            }

            // A failure of the Ifregisted check is ignored, so neither a code request nor the
            // callback follows.
            @Override
            public void executeFailed(String message) {
            }
        });
    }

    /**
     * 功能：PeldadexChangePassword 修改密码
     * @param username 修改密码的账号名字
     * @param password 密码
     * @param newPassword 新密码
     * @param mPeldadexFloatInterface 修改密码成功后的逻辑
     */
    public void PeldadexChangePassword(String username, String password, String newPassword, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // No deviceId or deviceUin is sent for this call, only the ip and the account fields.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.ChangePassword);
        mTrackMsg.addParam("wap", "2");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        mTrackMsg.addParam("username", username);
        mTrackMsg.addParam("currentpassword", password);
        mTrackMsg.addParam("newpassword", newPassword);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                // errorcode "0" hands control to the caller and anything else toasts a failure. A
                // network failure does neither, so the caller gets no signal at all.
                if ("0".equals(mUserBean.getErrorcode())) {
                    //修改密码成功
                    mPeldadexFloatInterface.onRequestSuccess();
                    //mPeldadexFloatInterface onRequestSuccess 说明修改密码成功，逻辑交给外层进行处理
                } else {
                    //修改密码失败
                    ActivityTools.ToastGetStringShort("Peldadex_Changed_failure");
                }
            }

            @Override
            public void executeFailed(String message) {

            }
        });
    }

    /**
     * 功能：PeldadexForgetPassword 忘记密码
     * @param email 邮箱
     * @param newPassword 新密码
     * @param verification 验证码
     * @param mPeldadexFloatInterface 忘记密码成功后的逻辑
     */
    public void PeldadexForgetPassword(String email, String newPassword, String verification, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // The verification value is sent exactly as given; this method neither requests nor checks
        // it locally.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.ForgotPassword);
        mTrackMsg.addParam("wap", "2");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        mTrackMsg.addParam("email", email);
        mTrackMsg.addParam("password", newPassword);
        mTrackMsg.addParam("verification", verification);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                // Unlike change password, success passes the whole response bean to
                // onRequestGetUserBean instead of calling onRequestSuccess.
                if ("0".equals(mUserBean.getErrorcode())) {
                    //重置密码成功
                    mPeldadexFloatInterface.onRequestGetUserBean(mUserBean);
                    //重置密码成功，逻辑交给外层进行处理
                } else {
                    //重置密码失败
                    ActivityTools.ToastGetStringShort("Peldadex_Changed_failure");
                }
            }

            @Override
            public void executeFailed(String message) {

            }
        });
    }

    /**
     * 功能：PeldadexLogin 登陆
     * @param username 账号名字及邮箱
     * @param password 密码
     */
    public void PeldadexLogin(final String username, final String password) {
        // Account login posts to the xfunlogin endpoint. On success the credentials are also saved
        // to the local list of remembered accounts before the session exchange starts.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.xfunlogin);
        mTrackMsg.addParam("wap", "2");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
        mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
        mTrackMsg.addParam("username", username);
        mTrackMsg.addParam("password", password);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                if ("0".equals(mUserBean.getErrorcode())) {
                    PlatformParam.setFastLoginDeviceUin(mUserBean.getDeviceUin());
                    //设置快登标示
                    List<XfunUser> mTempUserList = new ArrayList<>();
                    XfunUser mXfunUser = new XfunUser();
                    mXfunUser.setName(username);
                    mXfunUser.setPassword(password);
                    // Rewrites the stored list so the account just used comes first. For example,
                    // with stored [b, a, c] and a login as a, the old a is removed and the new one
                    // inserted at index 0, giving [a, b, c] with a's new password.
                    List<XfunUser> mXfunUserList = PeldadexUserDataUtlis.ReadXFunLoginData();
                    if (mXfunUserList != null && mXfunUserList.size() > 0) {
                        XfunUser mTempXfunUser = null;
                        //如果不是第一次用户登录
                        for (XfunUser mXfunUse : mXfunUserList) {
                            // The loop keeps the last entry whose name matches, and only that one
                            // entry is removed below.
                            if (mXfunUse.getName().equals(mXfunUser.getName())) {
                                mTempXfunUser = mXfunUse;
                            }
                        }
                        if (mTempXfunUser != null) {
                            mXfunUserList.remove(mTempXfunUser);
                        }
                        mXfunUserList.add(0, mXfunUser);
                        // Writes back the whole list, including the password supplied to this
                        // login.
                        PeldadexUserDataUtlis.WriteXFunLoginData(mXfunUserList);
                    } else {
                        //如果是第一次用户登录
                        mTempUserList.add(mXfunUser);
                        PeldadexUserDataUtlis.WriteXFunLoginData(mTempUserList);
                    }
                    // LoginSuccess only starts requests and sends events, so the dialogs below
                    // close while the session exchange is still pending.
                    LoginSuccess(mUserBean, null);
                    //执行登陆成功之后逻辑
                    PeldadexLoginDialog.dismiss();
                    //隐藏TerabithiaLoginDialog
                    LoginDialog.dismiss();
                    //隐藏LoginDialog
                } else {
                    // Codes "1", "2" and "3" get specific messages; every other non-zero code
                    // shows the generic failure toast. Each path closes the loading view.
                    if ("1".equals(mUserBean.getErrorcode())) {
                        //密码错误
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Password_error");
                    } else if ("2".equals(mUserBean.getErrorcode())) {
                        //账号密码不能为空
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Account_password_cannot_be_empty");
                    } else if ("3".equals(mUserBean.getErrorcode())) {
                        //账号不存在
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Invalid_account");
                    } else {
                        //登录失败
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                    }
                }
            }

            @Override
            public void executeFailed(String message) {
                //登录失败
                PeldadexSdk.closeLoading();
            }
        });
    }

    /**
     * 功能：PeldadexFacebookLogin Facebook登录
     * @param code Facebook登录成功的code
     * @param id Facebook登录成功的id
     * @param name Facebook登录成功的name
     */
    public void PeldadexFacebookLogin(int code, String id, String name) {
        // code 0 means the third-party sign-in succeeded; any other value only shows a failure
        // toast and sends nothing.
        if (code == 0) {
            //Facebook登录成功
            PeldadexSdk.openLoading(false);
            TrackMsg mTrackMsg = new TrackMsg(UrlConfig.FacebookLogin);
            mTrackMsg.addParam("wap", "2");
            mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
            // While isSwitchLogin is set, the fixed value "10000" replaces the real device uin.
            // PeldadexSuspenSwitch clears the flag after a completed session exchange.
            if (Constant.isSwitchLogin) {
                mTrackMsg.addParam("deviceUin", "10000");
            } else {
                mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
            }
            mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
            // The id gets the prefix "112_", so id "abc" is sent as "112_abc"; Google login uses
            // "113_" the same way.
            mTrackMsg.addParam("thirdId", "112" + "_" + id);
            Log.i("uid----", id);
            // Building the data object through Gson escapes the name, so quotes or backslashes in
            // it still give valid JSON of the form {"name":"..."}.
            JsonObject mNameJson = new JsonObject();
            mNameJson.addProperty("name", name);
            mTrackMsg.addParam("data", mNameJson.toString());
            HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
                @Override
                public void execute(UserBean mUserBean) {
                    // Follows the same success path as the other logins: store the returned
                    // deviceUin, run LoginSuccess, then dismiss the login dialog.
                    if ("0".equals(mUserBean.getErrorcode())) {
                        PlatformParam.setFastLoginDeviceUin(mUserBean.getDeviceUin());
                        //设置快登标示
                        LoginSuccess(mUserBean, null);
                        //执行登录成功之后逻辑
                        LoginDialog.dismiss();
                        //隐藏LoginDialog
                    } else {
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                        //登录失败
                    }
                }

                @Override
                public void executeFailed(String message) {
                    //登录失败
                    PeldadexSdk.closeLoading();
                }
            });
        } else {
            ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
            //登录失败
        }
    }

    /**
     * 功能：PeldadexGoogleLogin Google登录
     * @param code Google登录成功的code
     * @param id Google登录成功的id
     * @param name Google登录成功的name
     */
    public void PeldadexGoogleLogin(int code, String id, String name) {
        // Logs the current activity's class name before anything else, which requires
        // ActivityTools.getActivity() to be non-null.
        Log.i("111", ActivityTools.getActivity().getClass().getName());
        if (code == 0) {
            //Google登录成功
            PeldadexSdk.openLoading(false);
            TrackMsg mTrackMsg = new TrackMsg(UrlConfig.GoogleLogin);
            mTrackMsg.addParam("wap", "2");
            mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
            // Uses the same switch-login override and thirdId scheme as Facebook login, with
            // prefix "113_".
            if (Constant.isSwitchLogin) {
                mTrackMsg.addParam("deviceUin", "10000");
            } else {
                mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
            }
            mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
            mTrackMsg.addParam("thirdId", "113" + "_" + id);
            JsonObject mNameJson = new JsonObject();
            mNameJson.addProperty("name", name);
            mTrackMsg.addParam("data", mNameJson.toString());

            HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
                @Override
                public void execute(UserBean mUserBean) {
                    // Unlike Facebook login, the whole success path is inside a try. An exception
                    // from LoginSuccess or from dismissing the dialog closes the loading view and
                    // shows the failure toast instead of propagating.
                    try {
                        if ("0".equals(mUserBean.getErrorcode())) {
                            PlatformParam.setFastLoginDeviceUin(mUserBean.getDeviceUin());
                            //设置快登标示
                            LoginSuccess(mUserBean, null);
                            //执行登录成功之后逻辑
                            LoginDialog.dismiss();
                            //隐藏LoginDialog
                            ActivityTools.Log("googleplaylogin登录成功");
                        } else {
                            PeldadexSdk.closeLoading();
                            ActivityTools.Log("googleplaylogin登录失败");
                            ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                            //登录失败
                        }
                    } catch (Exception exception) {
                        PeldadexSdk.closeLoading();
                        ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
                    }
                }

                @Override
                public void executeFailed(String message) {
                    //登录失败
                    PeldadexSdk.closeLoading();
                }
            });
        } else {
            ActivityTools.Log(id);
            ActivityTools.ToastGetStringShort("Peldadex_Signed_failure");
            //登录失败
        }

    }

    /**
     * Shared flag read by Login, which forwards it to the SDK listener. The bind-failure branches
     * of PeldadexUpdateThirdBind also read it and sign out of Google only when it is true. Nothing
     * in this class sets it.
     */
    public static Boolean isgoogleLogin = false;

    /**
     * 功能：Login 登录
     * @param openId openId 用户OpenId
     * @param token token用户登录凭证
     */
    private void Login(String openId, String token){
        // Second stage of every login: exchanges the openId and token from the first-stage reply
        // for the app session. The sdk, app, package and device ids come from the shared Constant
        // fields.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Login);
        // Builds the JSON text by concatenation; for example, token "t1" and openId "o1" give
        // {"token":"t1","openId":"o1"}.
        mTrackMsg.addParam("data", "{\"token\":\"" + token + "\",\"openId\":\"" + openId + "\"}");
        mTrackMsg.addParam("sdkId", Constant.SdkId);
        mTrackMsg.addParam("appId", Constant.AppId);
        mTrackMsg.addParam("packageId", Constant.PackageId);
        mTrackMsg.addParam("deviceId", PlatformParam.getAndroidId());
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(final UserBean mUserBean) {
                // The result is handled on the UI thread because it calls the host's listener,
                // closes the loading view and may show the floating button.
                ActivityTools.RunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserBean != null) {
                            // When isClickUpgrade is set the whole result is dropped: nothing is
                            // stored, the listener is not called and the loading view stays open.
                            if (!Constant.isClickUpgrade) {
                                ActivityTools.Log("Upgrade");
                                // Persists the bean as JSON under "mUserBean" and sets
                                // Constant.Uid, which the gift, issue and order requests read
                                // later.
                                PeldadexUserDataUtlis.put("mUserBean", new Gson().toJson(mUserBean));
                                Constant.Uid = mUserBean.getUid();
                                UserInfo mUserInfo = new UserInfo(mUserBean.getUin(), mUserBean.getToken());
                                // The host receives only uin and token, plus the value
                                // isgoogleLogin has at this moment.
                                PeldadexSdk.mPeldadexSdkListener.SdkLoginSuccess(mUserInfo, isgoogleLogin);
                                PeldadexSdk.closeLoading();
                                // Queries the floating-button switch only after a successful
                                // session; that call also clears isSwitchLogin.
                                PeldadexSuspenSwitch();
                            } else {
                                ActivityTools.Log("点击了升级账号按钮，跳转到升级界面却没有点击升级步骤");
                            }
                        }
                    }
                });
            }

            @Override
            public void executeFailed(String message) {
                //登录失败
                PeldadexSdk.closeLoading();
            }
        });
    }

    /**
     * 功能：LoginSuccess 登录成功，设置AppsFlyer打点参数
     * @param mUserBean 用户信息
     * @param map 附加参数（未使用）
     */
    private void LoginSuccess(UserBean mUserBean, Map<String, String> map) {
        // Runs after every first-stage login success. onGooglePreviewPay is triggered first;
        // OpenId is then set because every event below and later requests read Constant.OpenId.
        PeldadexSdk.getInstance(ActivityTools.getActivity()).onGooglePreviewPay();
        Constant.OpenId = mUserBean.getOpenId();
        //appsflyer注册
        //firebase注册
        if (PlatformParam.isRegister) {
            PlatformParam.isRegister = false;
            Log.i("测试", "111");
            Map<String, Object> registrationValues = new HashMap<String, Object>();
            registrationValues.put("af_complete_registration", "registration");
            registrationValues.put("af_customer_user_id", Constant.OpenId);
            // AppsFlyer receives a map holding the event name and the user id; the Facebook and
            // Firebase registration events follow.
            AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), "af_complete_registration", registrationValues);
            //注册打点
            logCompleteRegistrationEvent("REGISTRATION_METHOD");
            Bundle mFirebaseBundle = new Bundle();
            // The Firebase method is the literal "google" for every login path, including guest
            // and Facebook.
            mFirebaseBundle.putString("method", "google");
            mFirebaseBundle.putString("user_id", Constant.OpenId);
            PeldadexSdk.mFirebaseAnalytics.logEvent("sign_up", mFirebaseBundle);
        }
        //登录打点
        Map<String, Object> loginValues = new HashMap<String, Object>();
        loginValues.put("af_login", "login");
        loginValues.put("af_customer_user_id", Constant.OpenId);
        AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), "af_login", loginValues);
        //firebase登录打点
        Bundle mFirebaseBundle = new Bundle();
        mFirebaseBundle.putString("user_id", Constant.OpenId);
        mFirebaseBundle.putString("method", "google");
        PeldadexSdk.mFirebaseAnalytics.logEvent("login", mFirebaseBundle);

        // The final exchange starts only after all analytics calls, using the openId and token
        // from the first-stage reply.
        Login(mUserBean.getOpenId(), mUserBean.getToken());
        //登录
    }


    /**
     * Reports a completed purchase to AppsFlyer, Facebook and Firebase. price is a decimal string
     * and currency an ISO 4217 code, for example "0.99" and "USD".
     */
    public void PeldadexPaySuccess(String price, String currency) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // AppsFlyer and Firebase receive the price string unchanged; only the Facebook call
        // converts it.
        eventValues.put("af_revenue", price);
        eventValues.put("af_currency", currency);
        eventValues.put("af_customer_user_id", Constant.OpenId);
        AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), "af_revenue", eventValues);
        //适用于facebook
        AppEventsLogger logger = AppEventsLogger.newLogger(ActivityTools.getActivity());
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", Constant.OpenId);
        try {
            // Converts through Double, so "0.99" becomes BigDecimal 0.99. A non-numeric price or
            // an unknown currency code throws; the exception is caught and only the Facebook
            // purchase is skipped, while the Firebase event below is still sent.
            logger.logPurchase(BigDecimal.valueOf(Double.valueOf(price)), Currency.getInstance(currency), parameters);
        } catch (Exception e) {
            ActivityTools.Log("Error consuming gas. Another async operation in progress.");
        }
        Bundle mFirebaseBundle = new Bundle();
        mFirebaseBundle.putString("currency", currency);
        mFirebaseBundle.putString("user_id", Constant.OpenId);
        mFirebaseBundle.putString("value", price);
        PeldadexSdk.mFirebaseAnalytics.logEvent("ecommerce_purchase", mFirebaseBundle);
    }


    /**
     * 功能：PeldadexGetUserBean 获取用户信息
     * @param mPeldadexFloatInterface 获取用户信息成功的逻辑
     */
    public void PeldadexGetUserBean(final PeldadexFloatInterface mPeldadexFloatInterface) {
        // Two independent requests start here: the profile request, sent as JSON, and the
        // customer-service settings request below. Neither waits for the other.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.GetUserInfo);
        mTrackMsg.addParam("openId", Constant.OpenId);
        HttpReq.sendJsonPost(mTrackMsg.getUrl(), mTrackMsg.getJsonMsg(), new RespCallBack() {
            @Override
            public void execute(final UserBean mUserBean) {
                ActivityTools.RunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The profile is nested: responseData is parsed again with fastjson into a
                        // UserBean, and the caller is invoked only when that parse yields an
                        // object.
                        if ("0".equals(mUserBean.getErrorcode())) {
                            UserBean mTempUserBean = JSON.parseObject(mUserBean.getResponseData(), UserBean.class);
                            if (mTempUserBean != null) {
                                // The bind status and nickname are cached in Constant before the
                                // caller sees the bean.
                                Constant.usernameBindStatus = mTempUserBean.getUsernameBindStatus();
                                Constant.Name = mTempUserBean.getNickname();
                                ActivityTools.Log("mUserBean=" + mTempUserBean.toString());
                                mPeldadexFloatInterface.onRequestGetUserBean(mTempUserBean);
                            }
                        }
                    }
                });
            }

            @Override
            public void executeFailed(String message) {
            }
        });
        // Asks for the settings with keys 2, 3 and 4 in one comma-separated value.
        TrackMsg msg = new TrackMsg(UrlConfig.CustomerService);
        msg.addParam("key", "2,3,4");
        HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                List<GmccInfo> mGmccInfoList = mUserBean.getRes();
                // Maps each entry by its key: "2" sets Email, "3" sets PeldadexUrl and "4" sets
                // FacebookUrl. Other keys are ignored, and a key missing from the reply leaves the
                // previous value.
                for (GmccInfo mGmccInfo : mGmccInfoList) {
                    if ("2".equals(mGmccInfo.getPramKey())) {
                        Constant.Email = mGmccInfo.getValue();
                    }
                    if ("3".equals(mGmccInfo.getPramKey())) {
                        Constant.PeldadexUrl = mGmccInfo.getValue();
                    }
                    if ("4".equals(mGmccInfo.getPramKey())) {
                        Constant.FacebookUrl = mGmccInfo.getValue();
                    }
                }
            }

            @Override
            public void executeFailed(String message) {

            }
        });
    }


    /**
     * 功能：PeldadexSetUserBean 设置用户
     * @param map 设置用户的map
     */
    public void PeldadexSetUserBean(Map<String, String> map) {
        // openId is added first, then every map entry in iteration order as key=value, both
        // converted with toString; a null key or value throws NullPointerException here.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.UpdateUserInfo);
        mTrackMsg.addParam("openId", Constant.OpenId);
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            mTrackMsg.addParam(entry.getKey().toString(), entry.getValue().toString());
        }
        // The reply is ignored in both outcomes, so callers learn nothing about success.
        HttpReq.sendJsonPost(mTrackMsg.getUrl(), mTrackMsg.getJsonMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {

            }

            @Override
            public void executeFailed(String message) {

            }
        });
    }

    /**
     * 功能：PeldadexUpdateThirdBind 关联用户
     * @param map 关联用户的map
     * @param mPeldadexFloatInterface 关联用户后的逻辑
     */
    public void PeldadexUpdateThirdBind(final Map<String, String> map, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // Does nothing unless the floating dialog is showing.
        if (!FloatDialog.dialog.isShowing()) {
            return;
        }
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.UpdateThirdBind);
        mTrackMsg.addParam("openId", Constant.OpenId);
        mTrackMsg.addParam("wap", "2");
        mTrackMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        mTrackMsg.addParam("deviceUin", PlatformParam.getDeviceUin());
        // Caller entries are added after openId, wap, ip and deviceUin. The same map is walked
        // again on success to choose the toast.
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            mTrackMsg.addParam(entry.getKey().toString(), entry.getValue().toString());
        }
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(final UserBean mUserBean) {
                ActivityTools.RunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the caller gets the bean first; then the returned nickname is
                        // saved through PeldadexSetUserBean.
                        if ("0".equals(mUserBean.getErrorcode())) {
                            mPeldadexFloatInterface.onRequestGetUserBean(mUserBean);
                            Map<String, String> mNicknameMap = new HashMap<>();
                            try {
                                // URL-encodes with UTF-8, so "A B" becomes "A+B". If encoding
                                // fails the map stays empty and only openId is sent.
                                mNicknameMap.put("nickname", URLEncoder.encode(mUserBean.getNickname(), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            PeldadexSetUserBean(mNicknameMap);
                            // 修改名字

                            Iterator iter = map.entrySet().iterator();
                            // The toast depends on which values in the original map equal
                            // "googleplay" or "facebook". "email" and other values show nothing,
                            // and several matching values show several toasts.
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                if (entry.getValue().toString().equals("googleplay")) {
                                    ActivityTools.ToastGetStringShort("Peldadex_Link_to_Google_successfully");
                                } else if (entry.getValue().toString().equals("facebook")) {
                                    ActivityTools.ToastGetStringShort("Peldadex_Link_to_Facebook_successfully");
                                } else if (entry.getValue().toString().equals("email")) {

                                } else {

                                }
                            }
                            //提醒关联成功
                        } else if ("4".equals(mUserBean.getErrorcode())) {
                            // Codes "4" and "6" are handled the same way: when isgoogleLogin is
                            // true and a Google client exists, it is signed out and its access
                            // revoked before the toast. Any other errorcode is ignored.
                            if (isgoogleLogin) {
                                if (FloatDialog.mGoogleSignInClient != null) {
                                    FloatDialog.GooglesignOut();
                                    FloatDialog.revokeAccess();
                                }
                            }
                            ActivityTools.ToastGetStringShort("Peldadex_Another_guest_account_has_been_bound");
                            // 此账号已关联其他游客账号
                        } else if ("6".equals(mUserBean.getErrorcode())) {
                            if (isgoogleLogin) {
                                if (FloatDialog.mGoogleSignInClient != null) {
                                    FloatDialog.GooglesignOut();
                                    FloatDialog.revokeAccess();
                                }
                            }
                            ActivityTools.ToastGetStringShort("Peldadex_Another_guest_account_has_been_bound");
                            // 账号已存在
                        }
                    }
                });
            }

            @Override
            public void executeFailed(String message) {

            }
        });
    }

    /**
     * Posts a token, data and openId with the app and SDK ids to a fixed endpoint; the reply is
     * only logged.
     */
    public void PeldadexFCM(String data, String token, String openId) {
        TrackMsg mTrackMsg = new TrackMsg("https://push.sdk.example/fire-service/data/sdkRecordFirebase");
        mTrackMsg.addParam("token", token);
        mTrackMsg.addParam("appId", Constant.AppId);
        mTrackMsg.addParam("sdkId", Constant.SdkId);
        mTrackMsg.addParam("data", data);
        mTrackMsg.addParam("openId", openId);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                Log.i("bindMsg", mUserBean.toString());
            }

            @Override
            public void executeFailed(String message) {
            }
        });
    }

    /**
     * Opens a mail chooser addressed to Constant.Email, which is filled from the customer-service
     * reply in PeldadexGetUserBean. Before that reply arrives, the address is whatever Email
     * already held.
     */
    public void PeldadexEnterEmail() {
        Uri uri = Uri
                .parse("mailto:" + Constant.Email);
        Intent send = new Intent(Intent.ACTION_SENDTO, uri);
        // The chooser title comes from a string resource looked up by name at run time.
        ActivityTools.getActivity().startActivity(Intent.createChooser(send, ActivityTools.getActivity().getResources().
                getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Please_select_Mail_applications"))));
    }

    /**
     * Passes the raw reply to the caller without checking errorcode and without switching to the
     * UI thread; a network failure calls nothing.
     */
    public void PeldadexGiftList(final PeldadexFloatInterface mPeldadexFloatInterface) {
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.GiftList);
        mTrackMsg.addParam("uid", Constant.Uid);
        mTrackMsg.addParam("openId", Constant.OpenId);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                mPeldadexFloatInterface.onRequestGetUserBean(mUserBean);
            }

            @Override
            public void executeFailed(String message) {

            }
        });
    }

    public void PeldadexGiftCode(String giftId, final String msg, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // Needs Constant.Uid and Constant.OpenId, both set during a completed login.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.GiftCode);
        mTrackMsg.addParam("uid", Constant.Uid);
        mTrackMsg.addParam("giftId", giftId);
        mTrackMsg.addParam("openId", Constant.OpenId);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(final UserBean mUserBean) {
                ActivityTools.RunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Overwrites the reply's msg with the caller-supplied msg on the UI thread
                        // before handing the bean on, so the caller sees its own text, not the
                        // server's.
                        mUserBean.setMsg(msg);
                        mPeldadexFloatInterface.onRequestGetUserBean(mUserBean);
                    }
                });
            }

            @Override
            public void executeFailed(String message) {
            }
        });
    }

    public void PeldadexSubmit(Map<String, String> map, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // Adds openId and uid, then every map entry as key=value, with the same null rule as
        // PeldadexSetUserBean.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Save);
        mTrackMsg.addParam("openId", Constant.OpenId);
        mTrackMsg.addParam("uid", Constant.Uid);
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            mTrackMsg.addParam(entry.getKey().toString(), entry.getValue().toString());
        }
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                // Any parsed reply counts as success, whatever its errorcode.
                mPeldadexFloatInterface.onRequestSuccess();
            }

            @Override
            public void executeFailed(String message) {
            }
        });
    }

    /**
     * The raw bean goes to the caller unchecked, and a network failure calls nothing.
     */
    public void PeldadexIssue(final PeldadexFloatInterface mPeldadexFloatInterface) {
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Issue);

        mTrackMsg.addParam("openId", Constant.OpenId);
        mTrackMsg.addParam("uid", Constant.Uid);

        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                mPeldadexFloatInterface.onRequestGetUserBean(mUserBean);
            }

            @Override
            public void executeFailed(String message) {
            }
        });
    }

    /**
     * Works like PeldadexIssue but adds an id parameter selecting one entry.
     */
    public void PeldadexIssuePls(String id, final PeldadexFloatInterface mPeldadexFloatInterface) {
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.IssuePls);
        mTrackMsg.addParam("openId", Constant.OpenId);
        mTrackMsg.addParam("uid", Constant.Uid);
        mTrackMsg.addParam("id", id);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                mPeldadexFloatInterface.onRequestGetUserBean(mUserBean);
            }

            @Override
            public void executeFailed(String message) {
            }
        });
    }

    /**
     * Sends a request with no parameters. The floating button is shown only when errorCode is
     * "200" and result is "1".
     */
    public void PeldadexSuspenSwitch() {
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.SuspenSwitch);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                if ("200".equals(mUserBean.getErrorCode())) {
                    if ("1".equals(mUserBean.getResult())) {
                        FloatPresentImpl.getInstance().showFloatBtn(ActivityTools.getActivity());
                    }
                }
            }

            @Override
            public void executeFailed(String message) {
            }
        });
        // Runs right after the request is sent, not in its callback. The next Facebook or Google
        // login therefore sends the real device uin, whatever the switch reply says.
        Constant.isSwitchLogin = false;
    }

    public void PeldadexGetPackageIdByCountry() {
        // Sends system "0" and the device language; for example, language "en" gives
        // {"system":"0","language":"en"}.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.GetPackageIdByCountry);
        mTrackMsg.addParam("data", "{\"system\":\"" + "0" + "\",\"language\":\"" + PlatformParam.getLanguage() + "\"}");
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            // The first entry of the reply's data list replaces PackageId. An empty or missing
            // list throws inside this callback and leaves the configured value. Requests sent
            // before the reply arrives use the ini value.
            @Override
            public void execute(UserBean mUserBean) {
                //按地区更新packageId
                Constant.PackageId = mUserBean.getData().get(0).getPackageId();
                ActivityTools.Log("AppId=" + Constant.AppId + ",PackageId=" + Constant.PackageId + ",SdkId=" + Constant.SdkId + ",GooglePayPublicKey=" + Constant.GooglePayPublicKey);
            }

            @Override
            public void executeFailed(String message) {
            }
        });
    }

    public void PeldadexGetOrderId(String money, String cpExt, String server, String roleName, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // The order endpoint takes appId, packageId and sdkId as path segments, so they must
        // already be loaded, and PackageId possibly updated by region, when an order is made.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Create + "/" + Constant.AppId + "/" + Constant.PackageId + "/" + Constant.SdkId);
        // The deviceId parameter here carries getDeviceUin(), not the Android id sent under that
        // name elsewhere.
        mTrackMsg.addParam("deviceId", PlatformParam.getDeviceUin());
        mTrackMsg.addParam("uid", Constant.Uid);
        mTrackMsg.addParam("money", money);
        mTrackMsg.addParam("cpExt", cpExt);
        mTrackMsg.addParam("serverName", server);
        mTrackMsg.addParam("roleName", roleName);
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                // The reply goes to the caller without any errorcode check.
                mPeldadexFloatInterface.onRequestGetUserBean(mUserBean);
            }

            @Override
            public void executeFailed(String message) {
                // Only a network failure reaches here; it shows a toast and calls onRequestFail.
                ActivityTools.ToastGetStringShort("Peldadex_CreateOrder_failed");
                mPeldadexFloatInterface.onRequestFail();
            }
        });
    }

    public void PeldadexPayCallback(String purchaseData, String dataSignature, String developerPayload, final PeldadexFloatInterface mPeldadexFloatInterface) {
        // Seconds since the epoch; for example, 1700000123456 ms gives "1700000123". The same
        // string is put in both the signed map and the request, so the two agree.
        String timeStamp = String.valueOf(new Date().getTime() / 1000);
        // The signed map holds appId, packageId, createTime, both purchase fields, way and
        // version. appId and packageId reach the server through the URL path instead of
        // parameters, and version is not sent at all.
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("appId", Constant.AppId);
        mHashMap.put("packageId", Constant.PackageId);
        mHashMap.put("createTime", timeStamp);
        mHashMap.put("inapp_purchase_data", purchaseData);
        mHashMap.put("inapp_data_signature", dataSignature);
        mHashMap.put("way", "googlepay");
        mHashMap.put("version", Constant.version);
        final TrackMsg mTrackMsg = new TrackMsg(UrlConfig.Callback + "/" + Constant.AppId + "/" + Constant.PackageId + "/" + Constant.SdkId);
        mTrackMsg.addParam("way", "googlepay");
        mTrackMsg.addParam("developerPayload", developerPayload);
        mTrackMsg.addParam("createTime", timeStamp);
        mTrackMsg.addParam("inapp_purchase_data", purchaseData);
        mTrackMsg.addParam("inapp_data_signature", dataSignature);
        // getSign combines the map with PeldadexPayPublicKey. developerPayload is sent but is not
        // among the signed values.
        mTrackMsg.addParam("sign", PlatformParam.getSign(mHashMap, Constant.PeldadexPayPublicKey));
        HttpReq.sendPost(mTrackMsg.getUrl(), mTrackMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                // The reply's msg decides the outcome: "SUCCESS" and "fail" map to the two
                // callbacks. Anything else reports the full request text through TestinfoReport
                // and leaves the caller without a callback, as does a network failure.
                if ("SUCCESS".equals(mUserBean.getMsg())) {
                    mPeldadexFloatInterface.onRequestSuccess();
                } else if ("fail".equals(mUserBean.getMsg())) {
                    mPeldadexFloatInterface.onRequestFail();
                } else {
                    TestinfoReport("支付回调失败" + mTrackMsg.getMsg());
                }
            }

            @Override
            public void executeFailed(String message) {
                //支付回调失败
            }
        });
    }

    /**
     * functionName: logCompleteRegistrationEvent

     * description: 注册打点逻辑

     * @param registrationMethod 注册类型
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        // Sends the Facebook completed-registration event; LoginSuccess passes the literal
        // "REGISTRATION_METHOD" as the method.
        AppEventsLogger logger = AppEventsLogger.newLogger(ActivityTools.getActivity());
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }

    /**
     * functionName: logLoginEvent

     * description: 登录打点逻辑

     */
    public void logLoginEvent() {
        // Sends the Facebook login event with Constant.OpenId, which holds the current user only
        // after LoginSuccess has set it.
        AppEventsLogger logger = AppEventsLogger.newLogger(ActivityTools.getActivity());
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", Constant.OpenId);
        logger.logEvent("FBSDKAppEventNameCompletedLogin", parameters);
    }

    /**
     * functionName: TestinfoReport

     * description:  测试信息后台上报
     */
    public void TestinfoReport(String msg) {
        // Wraps msg in {"msg": ...} through Gson, so any text, including quotes, is escaped, and
        // posts it as JSON. The outcome is only logged.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.TestinfoReport);
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("msg", msg);
        mTrackMsg.addParam("data", mJsonObject.toString());
        HttpReq.sendJsonPost(mTrackMsg.getUrl(), mTrackMsg.getJsonMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                Log.i("后台汇报成功", mUserBean.getMsg());
            }

            @Override
            public void executeFailed(String message) {
                Log.i("后台汇报异常message:", message);
            }
        });
    }

    /**
     * functionName: ProcessReport

     * description:  上传旧支付补单
     */
    public void ProcessReport(String msg) {
        // Posts the given pending-payment data as the single data field of a JSON body.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.ProcessReport);
        mTrackMsg.addParam("data", msg);
        Log.i("ProcessReport", mTrackMsg.getJsonMsg());
        HttpReq.sendJsonPost(mTrackMsg.getUrl(), mTrackMsg.getJsonMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                Log.i("ProcessReport", mUserBean.getErrorcode());
                Log.i("ProcessReport", mUserBean.getMessage());
                // The stored payment data is deleted only on errorcode "200"; any other code or a
                // network failure keeps it for a later report.
                if ("200".equals(mUserBean.getErrorcode())) {
                    PeldadexPayData.DeletePayData();
                }
            }

            @Override
            public void executeFailed(String message) {
                Log.i("ProcessReport", message);
            }
        });
    }

    /**
     * functionName: SingleProcessReport

     * description:  支付异常上报逻辑
     */
    public void SingleProcessReport(String data, final ProgressReportInterface progressReportInterface) {
        // Uses the same endpoint and body as ProcessReport, but deletes nothing and forwards both
        // outcomes to the caller's interface.
        TrackMsg mTrackMsg = new TrackMsg(UrlConfig.ProcessReport);
        mTrackMsg.addParam("data", data);
        Log.i("ProcessReport", mTrackMsg.getJsonMsg());
        HttpReq.sendJsonPost(mTrackMsg.getUrl(), mTrackMsg.getJsonMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean mUserBean) {
                progressReportInterface.execute(mUserBean);
            }

            @Override
            public void executeFailed(String message) {
                progressReportInterface.executeFailed(message);
            }
        });
    }
}
