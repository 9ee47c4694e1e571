/*
 * Exposes a single SDK object that a game's host activity drives for login, account switching,
 * Google Play purchases, rewarded video, sharing, analytics and push-token binding. getInstance
 * must come first, because it records the current activity and creates the shared PeldadexNetwork
 * that most calls go through. onCreate must follow, because it builds the Facebook callback
 * manager, the Firebase analytics handle, the BillingManager and the permission helper, which
 * later calls use without null checks. A purchase runs from onPay through order creation and a SKU
 * query to the billing flow. onPurchasesUpdated then sends it to the server, and
 * onGooglePreviewPay retries any saved orders the server has not yet confirmed.
 */
package com.peldadex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.peldadex.sdk.bean.PayInfo;
import com.peldadex.sdk.bean.PayPreviewInfo;
import com.peldadex.sdk.bean.PeldadexShareBean;
import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.config.UrlConfig;
import com.peldadex.sdk.dialog.FloatDialog;
import com.peldadex.sdk.dialog.LoginDialog;
import com.peldadex.sdk.dialog.PeldadexLoadingDialog;
import com.peldadex.sdk.myinterface.AcountListener;
import com.peldadex.sdk.myinterface.GAM_RewardedVideoListener;
import com.peldadex.sdk.myinterface.OnSkuPriceInfoListenter;
import com.peldadex.sdk.myinterface.RewardedVideoListener;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.myinterface.PeldadexSdkListener;
import com.peldadex.sdk.myinterface.PeldadexShareInterface;
import com.peldadex.sdk.network.PeldadexNetwork;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldadex.sdk.service.FloatPresentImpl;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.Permission.PermissionHelper;
import com.peldadex.sdk.utlis.Permission.PermissionInterface;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.utlis.PeldadexGooglePayOrder;
import com.peldadex.sdk.utlis.PeldadexPayData;
import com.peldadex.sdk.utlis.PeldadexUserDataUtlis;
import com.peldadex.sdk.utlis.googlepay.BillingManager;
import com.peldadex.sdk.utlis.googlepay.LoggerUtil;
import com.peldadex.sdk.view.UpdateActivity;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeldadexSdk {

    /**
     * Orientation codes for initSdk; only the landscape value (1) is tested there, so any other
     * number gives portrait.
     */
    public static int PELDADEX_PORTRAIT = 0;
    public static int PELDADEX_LANDSCAPE = 1;

    public static final String TAG = PeldadexSdk.class.getSimpleName();
    /**
     * Shared logger for the billing and retry paths; the static block below sets its tag once,
     * when the class loads.
     */
    private static LoggerUtil loggerUtil = new LoggerUtil();
    /**
     * Singleton created lazily by getInstance; onCreate calls initIronSource through it, so
     * getInstance must run before onCreate.
     */
    private static PeldadexSdk mPeldadexSdk;
    /**
     * Network client shared by every instance method; it is created only together with the
     * singleton in getInstance.
     */
    public static PeldadexNetwork mPeldadexNetwork;
    /**
     * Key handed to IronSource.init in initIronSource.
     */
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Host callbacks for logout, switch, payment success and push. Many paths call it without a
     * null check, so the host must set it before those paths run.
     */
    public static PeldadexSdkListener mPeldadexSdkListener;
    public static AcountListener mAccountListener;
    private static PermissionHelper mPermissionHelper;
    public static RewardedVideoListener mRewardedVideoListener;
    public static GAM_RewardedVideoListener mGAM_RewardedVideoListener;
    private CallbackManager callbackManager;
    /**
     * Share platform codes passed as ShareType to onShare; only the Facebook code (100) leads to
     * any action.
     */
    public static int Peldadex_Share_Facebook = 100;
    public static int Peldadex_Share_FBMessenger = 101;
    public static int Peldadex_Share_Twitter = 102;
    public static int Peldadex_Share_WhatsApp = 103;
    public static int Peldadex_Share_LINE = 104;
    public static int Peldadex_Share_Instagram = 105;
    public static int Peldadex_Share_KakaoTalk = 106;
    /**
     * Content-type codes compared with PeldadexShareBean.getType() in onShare; only the web-page
     * code (201) produces a dialog.
     */
    public static int Peldadex_Share_Image = 200;
    public static int Peldadex_Share_WebPage = 201;

    // Firebase
    public static FirebaseAnalytics mFirebaseAnalytics;
    private static RewardedVideoAd rewardedVideoAd;

    // google pay
    private BillingManager mBillingManager;
    /**
     * SKU details found by the last handleManagerAndUiReady query; mHandler launches the billing
     * flow with its first entry.
     */
    private List<SkuDetails> mSkuDetails = new ArrayList<>();

    // 广告
    private static Boolean isSuccess = true;
    /**
     * Set by the IronSource reward callback and read when the ad closes; it is reset to false
     * after each report, so a stale reward cannot carry over to the next video.
     */
    private Boolean isRewarded = false;

    static {
        loggerUtil.setTag(TAG);
    }


    /**
     * Every call replaces the activity held by ActivityTools, so later calls act on whichever
     * activity called last; the object and the network client are built only on the first call,
     * and synchronized keeps two threads from building two.
     */
    synchronized public static PeldadexSdk getInstance(Activity activity) {
        ActivityTools.setActivity(activity);
        if (null == mPeldadexSdk) {
            mPeldadexSdk = new PeldadexSdk();
            mPeldadexNetwork = new PeldadexNetwork();
            ActivityTools.Log("实例化成功");
        }
        return mPeldadexSdk;
    }

    public void initSdk(int modPortrait) {
        // Only PELDADEX_LANDSCAPE (1) selects landscape. Any other value, including unknown
        // ones, is treated as portrait.
        if (modPortrait == PELDADEX_LANDSCAPE) {
            Constant.ScreenOrientation = true;
        } else {
            Constant.ScreenOrientation = false;
        }
        ActivityTools.Log("初始化成功");
        // Asks the server layer to check for an app update right after orientation is stored;
        // mPeldadexNetwork exists only after getInstance, so initSdk must follow it.
        mPeldadexNetwork.PeldadexUpdate();
    }

    // 设置打印日志开关
    public void setPrintLog(Boolean printLog) {
        // Read globally through Constant, so the switch takes effect for every later log call.
        Constant.isPrintLog = printLog;
    }

    // 设置代理
    public void setProxy(String Proxy, String Proxyc, String Proxy3) {
        // The three proxy strings are stored first and buildUrls then rebuilds the request URLs
        // from them, so this must run before any network call that should use the new proxies.
        UrlConfig.ProxyLogin = Proxy;
        UrlConfig.ProxycLient = Proxyc;
        UrlConfig.Proxy3sdk = Proxy3;
        UrlConfig.buildUrls();
    }

    /**
     * 登录
     **/
    public void onLogin(boolean isQuick) {
        // Repeated taps within the fast-click window are dropped, so a double tap cannot open two
        // dialogs or send two login requests.
        if (PeldadexFloatUtil.isFastClick()) {
            return;
        }
        if (isQuick) {
            ActivityTools.Log("快速登录");
        } else {
            ActivityTools.Log("普通登录");
        }

        // The "" + prefix makes str a non-null String. A saved fast-login record sends a quick
        // login straight to the network, unless a pending account switch (Constant.isSwitchLogin,
        // set by AccountSwitch) forces the dialog; a normal login always shows the dialog.
        String str = "" + PeldadexUserDataUtlis.get("PeldadexFastLoginUserData", "");
        if (isQuick) {
            if (str.isEmpty() | null == str) {
                LoginDialog loginDialog = new LoginDialog();
                loginDialog.builder().show();
            } else {
                if (Constant.isSwitchLogin) {
                    LoginDialog loginDialog = new LoginDialog();
                    loginDialog.builder().show();
                } else {
                    mPeldadexNetwork.PeldadexFastLogin();
                }
            }
        } else {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.builder().show();
        }
    }

    /**
     * 退出帐号
     **/
    public void onLogout() {
        // Clears the open id, removes the floating window and its dialog, then notifies the host.
        // Any exception, such as an unset listener, is only logged, so the host then gets no
        // logout callback.
        try {
            Constant.OpenId = "";

            // 销毁悬浮窗
            FloatPresentImpl.getInstance().destoryFloat();
            FloatDialog.dismiss();

            mPeldadexSdkListener.SdkLogoutSuccess();
            ActivityTools.Log("退出账号");
        } catch (Exception e) {
            ActivityTools.Log("Exception=" + e);
        }
    }

    /**
     * 切換帳號
     **/
    public void AccountSwitch() {
        // Builds a games sign-in client that asks for the id and email and stores it in
        // FloatDialog, so the Google sign-out and revoke below act on it. After this method,
        // isgoogleLogin is false and isSwitchLogin is true, so the next quick login in onLogin
        // shows the login dialog instead of reusing the saved account.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        FloatDialog.mGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), gso);
        // 必须先注消才能重新登录
        try {
            //断开连接谷歌账号
            GoogleSignIn.getClient(ActivityTools.getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .signOut().addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
            // Sign-out and revoke through FloatDialog run only when the last login used Google and
            // the client above exists; Facebook is logged out separately whenever it holds a
            // token.
            if ((PeldadexNetwork.isgoogleLogin == true) && FloatDialog.mGoogleSignInClient != null) {
                FloatDialog.GooglesignOut();
                FloatDialog.revokeAccess();
            }
            //断开连接Facebook账号
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            PeldadexNetwork.isgoogleLogin = false;
            Constant.OpenId = "";
            mPeldadexSdkListener.SdkSwitchSuccess();
            Constant.isSwitchLogin = true;
            // Both mPeldadexSdkListener and mAccountListener must be set before switching. An
            // exception anywhere in the sequence is reported as AccountSwitchError.
            mAccountListener.AccountSwitchSuccess();
        } catch (Exception e) {
            Log.i("切换", e.toString());
            mAccountListener.AccountSwitchError();
        }
    }

    /*
     *google 解锁成就
     * */
    public void googleUnlockAchievement(String googleAchievementId) {
        // Does nothing when no Google account is stored in LoginDialog, so unlocks made before a
        // Google login are lost rather than queued.
        if (LoginDialog.account != null) {
            Games.getAchievementsClient(ActivityTools.getActivity(), LoginDialog.account).unlock(googleAchievementId);
        }
    }

    /*
     *google 解锁进度
     * */
    public void googleIncrementAchievement(String googleAchievementId, int numSteps) {
        // Adds numSteps to an incremental achievement, and like unlocking it is skipped when no
        // Google account is stored.
        if (LoginDialog.account != null) {
            Games.getAchievementsClient(ActivityTools.getActivity(), LoginDialog.account).increment(googleAchievementId, numSteps);
        }
    }

    /*
     *google 显示成就
     * */
    public void showGoogleAchievements(final int RC_ACHIEVEMENT_UI) {
        // The achievements screen opens only once the intent task succeeds; the host sees
        // RC_ACHIEVEMENT_UI back in its onActivityResult, which this SDK forwards to its dialogs.
        if (LoginDialog.account != null) {
            Games.getAchievementsClient(ActivityTools.getActivity(), LoginDialog.account)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            ActivityTools.getActivity().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
        }
    }

    /*
     *初始化激励视频广告
     * */
    public void initIronSource() {
        // One listener serves every placement. The reward callback sets isRewarded, and close
        // reports that value and resets it, so a video closed before the reward reports false. A
        // show failure reports false at once. mRewardedVideoListener must be set before any ad
        // plays.
        IronSource.setRewardedVideoListener(new com.ironsource.mediationsdk.sdk.RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                mRewardedVideoListener.onPlayVideoCompletedWithResult(isRewarded);
                isRewarded = false;
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                if (available) {
                    ActivityTools.Log("广告加载成功");
                } else {
                    ActivityTools.Log("广告加载失败");
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                ActivityTools.Log(error.getErrorMessage());
                isRewarded = false;
                mRewardedVideoListener.onPlayVideoCompletedWithResult(isRewarded);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
        });
        ActivityTools.Log("qqqqqqqqqqqqqqq");
        // IronSource gets the advertising id as its user id when one is available, and the
        // platform device id otherwise.
        String GoogleAdid = IronSource.getAdvertiserId(ActivityTools.getActivity());
        IronSource.setUserId(TextUtils.isEmpty(GoogleAdid) ? PlatformParam.getDeviceUin() : GoogleAdid);

        IronSource.init(ActivityTools.getActivity(), APP_KEY);
    }

    /*
     *播放激励视频
     * */
    public void PlayAdVideoWithPlacement(String placementName) {
        // When no video is loaded, the host is told at once with false, so each call gets exactly
        // one completion report, either here or from the listener set in initIronSource.
        ActivityTools.Log(placementName);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
            ActivityTools.Log("222222");
        } else {
            mRewardedVideoListener.onPlayVideoCompletedWithResult(false);
            ActivityTools.Log("333333333");
        }
    }

    /*
     * Firebase Push
     * */
    public void BindDeviceTokenToUser(String AccountId) {
        // Binds only when Google Play services reports SUCCESS. FirebaseApp is set up on the spot,
        // and the current token is sent with the given account id and an empty first argument;
        // without Play services nothing is sent and nothing is reported.
        Log.i("BindDeviceTokenToUser", "===============================================");
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ActivityTools.getActivity()) == ConnectionResult.SUCCESS) {   // SUCCESS == 0
            Log.i("ConnectionResult", "===============================================");
            FirebaseApp fa = FirebaseApp.initializeApp(ActivityTools.getActivity());
            if (fa != null) {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                Log.i("refreshedToken", "推送的唯一标识 = " + refreshedToken);
                mPeldadexNetwork.PeldadexFCM("", refreshedToken, AccountId);
            }
        }
    }

    /*
     * Contact Us
     * */
    public void contactUs() {
        // Hands the contact-us flow entirely to the network layer.
        mPeldadexNetwork.PeldadexEnterEmail();
    }

    /*
        显示加载
    */
    public static void openLoading(Boolean isAccountLoding) {
        // Dialogs must be built on the UI thread, so the loading dialog is posted there and this
        // is callable from network callbacks.
        ActivityTools.RunOnUiThread(() -> {
            new PeldadexLoadingDialog().builder(isAccountLoding).show();
        });

    }

    /*
       取消加载
    */
    public static void closeLoading() {
        // Dismisses through the dialog class's static handle, so it closes whichever loading
        // dialog openLoading showed last.
        PeldadexLoadingDialog.dismiss();
    }

    /*
       appUpdate
    */
    public static void UpdateAPP() {
        // Opens the SDK's update screen on top of the current activity.
        Intent mIntent = new Intent(ActivityTools.getActivity(), UpdateActivity.class);
        ActivityTools.getActivity().startActivity(mIntent);
    }

    /*
    evaluateApp
    */
    public static void evaluateApp() {
        // Opens the Play Store page for this package. Any failure, such as the store app being
        // absent, is swallowed, so the call quietly does nothing.
        try {
            Uri uri = Uri.parse("market://details?id=" + ActivityTools.getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTools.getActivity().startActivity(intent);
        } catch (Exception e) {
        }

    }

    /*
        补单
     */
    public void onGooglePreviewPay() {
        // 获取补单的ID
        loggerUtil.printDebugLog("补单");
        // Retries every order saved by onPurchasesUpdated (keyed by Google order id) that the
        // server has not confirmed. Each saved JSON record holds the purchase data, signature and
        // payload sent to the server again. Only a server success notifies the host and deletes
        // the record, so failed retries leave it for the next call from onPay or onEnterGame.
        Map<String, ?> orderData = PeldadexGooglePayOrder.ReadPayOrderDataAll();
        if (!orderData.isEmpty() && orderData != null) {
            for (String orderDataKey : orderData.keySet()) {
                loggerUtil.printDebugLog("   " + orderDataKey);
                String dataReadResult = PeldadexGooglePayOrder.ReadPayOrderData(orderDataKey);
                loggerUtil.printDebugLog("   " + dataReadResult);

                PayPreviewInfo mPayPreviewInfo = JSON.parseObject(dataReadResult, PayPreviewInfo.class);
                String inapp_purchase_data = mPayPreviewInfo.getInapp_purchase_data();
                String inapp_data_signature = mPayPreviewInfo.getInapp_data_signature();
                String developerPayload = mPayPreviewInfo.getDeveloperPayload();

                // Progress steps are recorded against the same payload the live purchase used, so
                // a retried order can be matched with its first attempt.
                PeldadexPayData.WritePayData("7", developerPayload);
                PeldadexPayData.WritePayData("8", developerPayload);
                mPeldadexNetwork.PeldadexPayCallback(inapp_purchase_data, inapp_data_signature, developerPayload, new PeldadexFloatInterface() {
                    @Override
                    public void onRequestSuccess() {
                        loggerUtil.printDebugLog("补单成功");
                        PeldadexPayData.WritePayData("9", developerPayload);
                        PayInfo mPayInfo = new PayInfo();
                        mPayInfo.setMsg("支付成功");
                        mPayInfo.setOrderId(orderDataKey);
                        mPeldadexSdkListener.SdkPaySuccess(mPayInfo);
                        PeldadexGooglePayOrder.DeletePayOrderData(orderDataKey);
                    }

                    @Override
                    public void onRequestFail() {
                    }

                    @Override
                    public void onRequestGetUserBean(UserBean message) {
                    }
                });
            }
        }
    }

    /*
    Google支付
    */
    private void onGooglePay(String productId, String extension) {
        // Only the in-app SKU type is used, so every product goes through the consumable path.
        ActivityTools.Log("开始Google支付");
        handleManagerAndUiReady(BillingClient.SkuType.INAPP, productId, extension);
    }

    /*
    支付
    */
    public void onPay(String productId, String money, String cpExt, String serverName, String roleName, String count) {

        // The call is rejected only when all six arguments are empty; if any one is set, for
        // example just money "1.99", it goes on to order creation.
        PeldadexPayData.WritePayData("0", "");
        if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(money) && TextUtils.isEmpty(cpExt) && TextUtils.isEmpty(serverName) && TextUtils.isEmpty(roleName) && TextUtils.isEmpty(count)) {
            ActivityTools.ToastShort("支付參數錯誤，請聯係客服");
            return;
        } else {
            PeldadexPayData.ProcessReport();
        }
        ActivityTools.Log("开始支付  " + productId + "   " + money + "   " + cpExt + "   " + serverName + "   " + roleName + "   " + count);

        // 逗号统一替换为小数点
        money = money.replace(",", ".").replace("，", ".");

        // Pending orders are retried before a new one is created, so an unconfirmed earlier
        // purchase is settled first.
        onGooglePreviewPay();

        /*
        获取订单号
        */
        mPeldadexNetwork.PeldadexGetOrderId(money, cpExt, serverName, roleName, new PeldadexFloatInterface() {
            // The result arrives only through onRequestGetUserBean below; this success hook is
            // left empty.
            @Override
            public void onRequestSuccess() {

            }

            @Override
            public void onRequestFail() {
                PeldadexPayData.WritePayData("20", "");
            }

            @Override
            public void onRequestGetUserBean(UserBean message) {
                // Records whether the server returned a bean at all before checking its order id.
                if (message != null) {
                    PeldadexPayData.WritePayData("15", message.toString());
                } else {
                    PeldadexPayData.WritePayData("16", "");
                }

                // An order id counts only when it is non-empty and not "0". The payload is then
                // JSON with orderId and openId, for example {"orderId":"A1","openId":"u9"}, and it
                // rides through the billing flow.
                if (message != null && !TextUtils.isEmpty(message.getOrderId()) && !"0".equals(message.getOrderId())) {
                    ActivityTools.Log("订单号：" + message.getOrderId());
                    ActivityTools.Log(message.toString());
                    JSONObject object = new JSONObject();
                    object.put("orderId", message.getOrderId());   //唯一订单号
                    object.put("openId", Constant.OpenId);
                    String payload = object.toJSONString();
                    PeldadexPayData.WritePayData("1", payload);

                    onGooglePay(productId, payload);
                } else {
                    ActivityTools.ToastGetStringShort("Peldadex_CreateOrder_failed");
                    PeldadexPayData.WritePayData("21", "");
                }
            }
        });
    }

    /*
        支付结果回调
    */
    public void PaySuccess(String revenue, String currency) {
        // Forwards the paid amount and currency to the server layer; nothing here checks them.
        ActivityTools.Log("支付成功汇报  " + "usMoney=" + revenue + "," + "currency=" + currency);
        mPeldadexNetwork.PeldadexPaySuccess(revenue, currency);
    }

    /*
    分享
    */
    public void onShare(int ShareType, PeldadexShareBean PeldadexShareBean, PeldadexShareInterface mPeldadexShareInterface) {
        // Needs callbackManager from onCreate for the result routing, and needs the host to pass
        // results through onActivityResult for the success, cancel and error callbacks to fire.
        ActivityTools.Log("分享 - - - - - - - - - - ");
        // Only Facebook sharing is handled. Any other share type returns without calling
        // mPeldadexShareInterface.
        if (ShareType == Peldadex_Share_Facebook) {
            ActivityTools.Log("Facebook");
            ShareDialog shareDialog = new ShareDialog(ActivityTools.getActivity());
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i(TAG, "onSuccess");
                    mPeldadexShareInterface.ShareSuccess();
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "onCancel");
                    mPeldadexShareInterface.ShareCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                    mPeldadexShareInterface.ShareFailed();
                }
            });
            // The dialog is shown only for the web-page content type, using the bean's URL; for
            // the image type, or any other, the callback is registered but no dialog appears and
            // no result is reported.
            if (PeldadexShareBean.getType() != Peldadex_Share_Image && PeldadexShareBean.getType() == Peldadex_Share_WebPage) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(PeldadexShareBean.getUrl()))
                        .build();
                shareDialog.show(content);
            }
        }
    }

    /*
       getSkuPriceInfoListenter
    */
    public void getManageSkuPriceInfo(List<String> skus, OnSkuPriceInfoListenter onSkuPriceInfoListenter) {
        // Needs mBillingManager from onCreate. On an OK response the map holds each SKU against
        // its formatted price string, and a null list reports the response code through onField;
        // any other response code gets no callback at all.
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skus,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            loggerUtil.printErrorLog("Unsuccessful query for type: %s . Error code: %s", BillingClient.SkuType.INAPP, billingResult.getResponseCode());
                            HashMap<String, String> map = new HashMap<>();
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList
                                ) {
                                    map.put(skuDetails.getSku(), skuDetails.getPrice());
                                }
                                onSkuPriceInfoListenter.onSuccess(map);
                            } else {
                                onSkuPriceInfoListenter.onField("getManageSkuPriceInfoError=" + billingResult.getResponseCode());
                            }
                        }
                    }
                });
    }

    /*
       翻译
    */
    public String onTranslate(String source) {
        ActivityTools.Log("翻译：" + source);
        return "";
    }

    /*
       退出
    */
    public void onExit() {
        ActivityTools.Log("退出");
    }

    /*
      进入游戏
    */
    public void onEnterGame(String playerName, String serverName) {
        // Entering the game also retries pending orders, so purchases left unconfirmed in a past
        // session are settled once the player is back in.
        onGooglePreviewPay();
        Constant.playerName = playerName;
        Constant.serverName = serverName;
        ActivityTools.Log("进入游戏 - - - - - - - - - - ");
    }

    /*
      完成游戏教程
    */
    public void onTutorialCompletion() {
        // Sends one completion to three backends: AppsFlyer gets the event map with the user id,
        // Facebook gets the standard completed-tutorial event, and Firebase gets
        // tutorial_complete. The Facebook call passes the fixed text as content and the open id as
        // content id. mFirebaseAnalytics comes from onCreate.
        String AppsFlyer_tutorial_completion = "af_tutorial_completion";
        String FB_content_id = "tutorial completion";
        String u_id = Constant.OpenId;
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // here customer's data
        eventValue.put(AppsFlyer_tutorial_completion, FB_content_id);
        eventValue.put("af_customer_user_id", u_id);
        AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), "af_tutorial_completion",
                eventValue);
        logCompleteTutorialEvent(FB_content_id, u_id, true);

        Bundle params = new Bundle();
        params.putString("user_id", Constant.OpenId);
        mFirebaseAnalytics.logEvent("tutorial_complete", params);
    }

    /*
       打点 - 注册、登录、充值、内购、广告、货币流水等实时行为
    */
    public void onTrackEvent(String eventName, Map<String, Object> mValues) {
        // The same name and values go to AppsFlyer unchanged, to Facebook with user_id and u_id
        // added, and to Firebase with only user_id added. Two separate bundles are built, so the
        // Facebook extras do not reach Firebase.
        ActivityTools.Log("onTrackEvent" + " eventName=" + eventName);
        ActivityTools.Log("onTrackEvent" + " eventValues=" + mValues);
        // AF Track Event
        AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), eventName, mValues);
        // FB Track Event
        AppEventsLogger logger = AppEventsLogger.newLogger(ActivityTools.getActivity());

        Bundle params = mapToBunble(mValues);
        params.putString("user_id", Constant.OpenId);
        params.putString("u_id", Constant.Uid);
        ActivityTools.Log("onTrackEvent" + " params=" + params);
        logger.logEvent(eventName, params);

        //Firebase Track Event
        Bundle params2 = mapToBunble(mValues);
        params2.putString("user_id", Constant.OpenId);
        mFirebaseAnalytics.logEvent(eventName, params2);
    }

    /**
     * A null map gives an empty bundle. Every value is cast to Serializable, so a value that does
     * not implement it makes the cast throw and aborts the whole track call.
     */
    private Bundle mapToBunble(Map<String, Object> value) {
        Bundle mBundle = new Bundle();
        if (value == null) {
            return mBundle;
        }
        for (String key : value.keySet()) {
            Object obj = value.get(key);
            mBundle.putSerializable(key, (Serializable) obj);
        }

        return mBundle;
    }

    /*
       注册监听
    */
    public void setPeldadexSdkListener(PeldadexSdkListener peldadexSdkListener) {
        // Needed before login, logout, switch, payment and push callbacks can reach the host.
        mPeldadexSdkListener = peldadexSdkListener;
    }

    /**
     * Needed before any rewarded video is played or fails, since those paths call it without a
     * null check.
     */
    public void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        mRewardedVideoListener = rewardedVideoListener;
    }

    public void setGAM_RewardedVideoListener(GAM_RewardedVideoListener GAM_rewardedVideoListener) {
        mGAM_RewardedVideoListener = GAM_rewardedVideoListener;
    }

    /*
       页面回调
    */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CHOOSE_PERMISSION comes back from the settings screen opened in onCreate's permission
        // dialog. On Android R and later, permissions are re-requested only if all-files access is
        // now granted; on older versions they are always re-requested. Every other result goes to
        // Facebook, then the login dialog, then the floating dialog.
        if (requestCode == Constant.CHOOSE_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    mPermissionHelper.requestPermissions();
                }
            } else {
                mPermissionHelper.requestPermissions();
            }

        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            LoginDialog.onActivityResult(requestCode, resultCode, data);
            FloatDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
       生命周期 - onCreate
    */
    public void onCreate() {
        // Logs a Base64 SHA digest of each signing certificate so it can be compared with the key
        // hash a login provider expects. A missing package or algorithm only skips the logging;
        // the rest of onCreate still runs.
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo mPackageInfo = ActivityTools.getActivity().getPackageManager()
                    .getPackageInfo(PlatformParam.getPackageName(), PackageManager.GET_SIGNATURES);
            //【关键】输出SHA1值
            for (Signature signature : mPackageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                Log.e("tyl", "KeyHash=" + Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        // Goes through the singleton, so getInstance must have run; the order after this sets up
        // ads, Facebook callbacks, Firebase, AppsFlyer, permissions, then billing.
        mPeldadexSdk.initIronSource();
        // Facebook 回调管理
        callbackManager = CallbackManager.Factory.create();
        // Firebase GetInstance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ActivityTools.getActivity());
        // Appsflyer
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        // AppsFlyer is initialised with the dev key and an empty conversion listener, then
        // tracking starts on the application context, so attribution data is received but not used
        // here.
        AppsFlyerLib.getInstance().init(Constant.AppsFlyerDevKey, conversionListener, ActivityTools.getActivity().getApplicationContext());
        AppsFlyerLib.getInstance().startTracking((Application) ActivityTools.getActivity().getApplicationContext());
        // 获取权限
        mPermissionHelper = new PermissionHelper(ActivityTools.getActivity(), new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
                return 10000;
            }

            @Override
            public String[] getPermissions() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        return new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
                    } else {
                        return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                    }
                } else {
                    return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                }
            }

            @Override
            public void requestPermissionsSuccess() {
            }

            @Override
            public void requestPermissionsFail(boolean shouldShowRequest) {
                // When the system still allows asking, the dialog retries in place. Otherwise the
                // user is sent to the app's settings page with CHOOSE_PERMISSION, and the return
                // lands in onActivityResult.
                if (shouldShowRequest) {
                    new AlertDialog.Builder(ActivityTools.getActivity())
                            .setMessage(ActivityTools.getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Permission")))
                            .setPositiveButton(ActivityTools.getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Setting")), (dialog, which) -> {
                                if (!PeldadexFloatUtil.isFastClick()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        if (!Environment.isExternalStorageManager()) {
                                            mPermissionHelper.getStoragePermission();
                                        } else {
                                            mPermissionHelper.requestPermissions();
                                        }
                                    } else {
                                        mPermissionHelper.requestPermissions();
                                    }
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(ActivityTools.getActivity())
                            .setMessage(String.format(ActivityTools.getActivity().getResources().getString
                                    (PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Permission_Setting")), PlatformParam.getAppName(ActivityTools.getActivity())))
                            .setPositiveButton(ActivityTools.getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Setting")), (dialog, which) -> {
                                if (!PeldadexFloatUtil.isFastClick()) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", ActivityTools.getActivity()
                                            .getPackageName(), null));
                                    ActivityTools.getActivity().startActivityForResult(intent, Constant.CHOOSE_PERMISSION);
                                }
                            })
                            .show();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                mPermissionHelper.getStoragePermission();
            } else {
                mPermissionHelper.requestPermissions();
            }
        } else {
            mPermissionHelper.requestPermissions();
        }

        // Google Pay
        mBillingManager = new BillingManager(ActivityTools.getActivity(), new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                loggerUtil.printDebugLog("mBillingManager初始化成功");
            }

            /*
                消耗商品
            */
            @Override
            public void onConsumeFinished(
                    BillingResult billingResult,
                    String purchaseToken,
                    Purchase purchase
            ) {
                // A successful consume records step 6 and reports progress; a failed one is only
                // logged, leaving the purchase unconsumed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 消耗成功
                    loggerUtil.printDebugLog("消耗成功");
                    PeldadexPayData.WritePayData("6", purchase.getDeveloperPayload());
                    PeldadexPayData.ProcessReport();
                } else {
                    // 消费失败,后面查询消费记录后再次消费，否则，就只能等待退款
                    loggerUtil.printDebugLog("消费失败,后面查询消费记录后再次消费，否则，就只能等待退款");
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // 处理查询购买的结果，并通过监听器通知更新后的列表
                PeldadexPayData.WritePayData("10", "google回调purchases");
                PeldadexPayData.WritePayData("11", purchases.toString());
                loggerUtil.printDebugLog("处理查询购买的结果，并通过监听器通知更新后的列表");
                for (Purchase purchase : purchases
                ) {
                    loggerUtil.printDebugLog("去消耗");
                    loggerUtil.printDebugLog(purchase.getOriginalJson());
                    loggerUtil.printDebugLog(purchase.getSignature());
                    String inapp_purchase_data = purchase.getOriginalJson();  //  getOriginalJson()
                    String inapp_data_signature = purchase.getSignature();    //  getSignature()
                    String google_orderId = purchase.getOrderId();    //  谷歌订单ID
                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                    // The payload is rebuilt from the purchase's account identifiers under the
                    // same openId and orderId keys onPay used, so the server gets the same shape
                    // on both paths.
                    String openId = accountIdentifiers.getObfuscatedAccountId();   //  唯一用户Id
                    String orderId = accountIdentifiers.getObfuscatedProfileId();  //  唯一订单ID
                    loggerUtil.printDebugLog("openId == " + openId);
                    loggerUtil.printDebugLog("orderId == " + orderId);
                    JSONObject object = new JSONObject();
                    object.put("openId", openId);   //唯一用户ID
                    object.put("orderId", orderId);   //唯一订单ID

                    String payload = object.toJSONString();   //  developerPayload
                    loggerUtil.printDebugLog("payload == " + payload);
                    PeldadexPayData.WritePayData("3", payload);

                    // The record is written under the Google order id before the server call, so
                    // if the app dies or the call fails, onGooglePreviewPay can resend it later.
                    JSONObject object_localdata = new JSONObject();
                    object_localdata.put("inapp_purchase_data", inapp_purchase_data);
                    object_localdata.put("inapp_data_signature", inapp_data_signature);
                    object_localdata.put("google_orderId", google_orderId);
                    object_localdata.put("developerPayload", payload);
                    PeldadexGooglePayOrder.WritePayOrderData(google_orderId, object_localdata.toJSONString());
                    PeldadexPayData.WritePayData("4", payload);
                    mPeldadexNetwork.PeldadexPayCallback(inapp_purchase_data, inapp_data_signature, payload, new PeldadexFloatInterface() {
                        // Only server acceptance consumes the purchase, notifies the host with the
                        // Google order id and deletes the saved record; a failure leaves all three
                        // undone.
                        @Override
                        public void onRequestSuccess() {
                            //消耗商品
                            mBillingManager.consumeAsync(purchase);
                            loggerUtil.printDebugLog("服务器发货成功");
                            PeldadexPayData.WritePayData("5", payload);
                            PayInfo mPayInfo = new PayInfo();
                            mPayInfo.setMsg("支付成功");
                            mPayInfo.setOrderId(google_orderId);
                            mPeldadexSdkListener.SdkPaySuccess(mPayInfo);
                            PeldadexGooglePayOrder.DeletePayOrderData(google_orderId);
                        }

                        @Override
                        public void onRequestFail() {
                        }

                        @Override
                        public void onRequestGetUserBean(UserBean message) {
                        }
                    });
                }
            }
        });
    }


    /**
     * Queries the single product id. A non-OK response is logged and dropped, so onPay's caller
     * gets no failure callback. mSkuDetails is cleared only when a non-empty list comes back. Each
     * matching entry is stored and a message carrying the payload is posted to mHandler, which
     * starts the billing flow.
     */
    private void handleManagerAndUiReady(
            String skuType, String productId, String extension
    ) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        mBillingManager.querySkuDetailsAsync(skuType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    loggerUtil.printErrorLog("Unsuccessful query for type: %s . Error code: %s", skuType, billingResult.getResponseCode());
                    return;
                }
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    mSkuDetails.clear();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (productId.equals(skuDetails.getSku())) {
                            PeldadexPayData.WritePayData("2", extension);
                            mSkuDetails.add(skuDetails);
                            Bundle bundle = new Bundle();
                            bundle.putString("payload", extension);
                            Message msg = Message.obtain();     //发消息通知 Handler 调用 Google支付
                            msg.setData(bundle);
                            msg.what = Constant.CHOOSE_GOOGLEPAY;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Created with the instance in getInstance, so its messages run on that thread's looper. The
     * flow launches only when the billing manager exists, reports a response code of 0 or more,
     * and a SKU was stored; otherwise the message is dropped without any callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constant.CHOOSE_GOOGLEPAY) {
                Bundle bundle = msg.getData();    //通过Bundle接收发过来的数据
                if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() >= 0 && mSkuDetails != null && mSkuDetails.size() > 0) {
                    ActivityTools.Log("调起Google支付");
                    mBillingManager.launchBillingFlow(mSkuDetails.get(0), bundle.getString("payload"));
                }
            }
        }
    };

    /**
     * 通过推送启动App
     */
    public void onNewIntent(Intent intent) {
        // mPeldadexSdkListener must be set before a push intent arrives.
        mPeldadexSdkListener.SdkBackstagePush(intent);
    }

    /**
     * 生命周期 - onRestart
     */
    public void onRestart() {
    }

    /**
     * 生命周期 - onStart
     */
    public void onStart() {
    }

    /**
     * 生命周期 - onPause
     */
    public void onPause() {
    }

    /**
     * 生命周期 - onResume
     */
    public void onResume() {
    }

    /**
     * 生命周期 - onStop
     */
    public void onStop() {
    }

    /**
     * 生命周期 - onDestroy
     */
    public void onDestroy() {
        // The billing manager is destroyed only if onCreate built it, so onDestroy is safe to call
        // even when setup never ran.
        Log.i("123", "onDestroy");
        LoginDialog.onDestroy();
        loggerUtil.printDebugLog("Destroying helper.");
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
    }

    /**
     * 生命周期 - onSaveInstanceState
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 生命周期 - onWindowFocusChanged
     */
    public void onWindowFocusChanged(boolean hasFocash) {
    }

    /**
     * 生命周期 - onConfigurationChanged
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 注册账号切换回调
     */
    public void setAccountListener(AcountListener AccountListener) {
        // AccountSwitch calls this listener on both success and error without a null check, so it
        // must be set before any switch.
        mAccountListener = AccountListener;
    }

    /**
     * 权限回调
     */
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // mPermissionHelper exists only after onCreate. Its boolean result is not used, so success
        // and failure are handled only inside the helper's own callbacks.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
        }
    }

    /**
     * FaceBook 日志
     */
    public void logCompleteTutorialEvent(
            String contentData,
            String contentId,
            boolean success
    ) {
        // success becomes 1 or 0, since the success parameter is sent as an integer, and the event
        // uses Facebook's standard completed-tutorial name.
        AppEventsLogger logger = AppEventsLogger.newLogger(ActivityTools.getActivity());
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }
}
