/*
 * Exposes game-page calls to native code. Each forwarding method logs its arguments and hands them
 * to XfBridge, which posts them to the main thread. Two methods act directly instead: one wipes
 * WebView storage and one hides the splash view. The page reaches these methods through the name
 * under which MainActivity registers this object.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.xf.tools.ActivityTool;

public class JavaScriptFunction {

    /**
     * The activity passed to XfBridge.getInstance on every call; passing the same one each time
     * keeps that bridge from being rebuilt.
     */
    private Activity activity;

    /**
     * The context must be an Activity; anything else fails the cast here.
     */
    public JavaScriptFunction(Context c) {
        activity = (Activity) c;
        LogUtlis.log("JavaScriptFunction");
    }

    @JavascriptInterface
    public void onLogin() {
        LogUtlis.log("onLogin");
        XfBridge.getInstance(activity).onLogin();
    }

    @JavascriptInterface
    public void onLogout() {
        LogUtlis.log("onLogout");
        XfBridge.getInstance(activity).onLogout();

    }

    @JavascriptInterface
    public void onPay(String parms) {
        LogUtlis.log("onPay:" + parms);
        XfBridge.getInstance(activity).onPay(parms);
    }

    @JavascriptInterface
    public void onPaySuccess(String parms) {
        LogUtlis.log("onPay:" + parms);
        XfBridge.getInstance(activity).onPaySuccess(parms);
    }

    @JavascriptInterface
    public void onRoleCreate(String parms) {
        LogUtlis.log("onRoleCreate:" + parms);
        XfBridge.getInstance(activity).onRoleCreate(parms);
    }

    @JavascriptInterface
    public void onLevelUp(String parms) {
        LogUtlis.log("onLevelUp:" + parms);
        XfBridge.getInstance(activity).onLevelUp(parms);
    }

    @JavascriptInterface
    public void initPayData(String parms) {
        LogUtlis.log("initPayData:" + parms);
        XfBridge.getInstance(activity).initPayData(parms);
    }

    /**
     * Both strings go to the bridge under separate keys, event name first.
     */
    @JavascriptInterface
    public void track(String event, String parms) {
        LogUtlis.log("track事件名:" + event + " Value: " + parms);
        XfBridge.getInstance(activity).onTrack(event, parms);
    }

    @JavascriptInterface
    public void onExit() {
        LogUtlis.log("退出游戏");
        XfBridge.getInstance(activity).onExit();
    }

    @JavascriptInterface
    public void RewardVideoAd2(String data) {
        LogUtlis.log(data);
        XfBridge.getInstance(activity).RewardVideoAd2(data);
    }

    /**
     * Clears cookies, web storage, saved passwords and HTTP auth, form data, icons and geolocation
     * grants. The work runs on the calling thread and is not posted. Below Lollipop the cookies
     * themselves stay, since removeAllCookies is only called from API 21 up.
     */
    @JavascriptInterface
    public void ClearAllCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(ActivityTool.getContext()).clearUsernamePassword();
        WebViewDatabase.getInstance(ActivityTool.getContext()).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(ActivityTool.getContext()).clearFormData();
        WebIconDatabase.getInstance().removeAllIcons();
        GeolocationPermissions.getInstance().clearAll();
    }

    /**
     * Views may only be touched on the UI thread, so the hide is posted there. It relies on
     * ActivityTool holding the MainActivity whose splash field is read.
     */
    @JavascriptInterface
    public void HideSplash() {
        ActivityTool.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtlis.log("HideSplash");
                ActivityTool.getActivity().splash.setVisibility(View.GONE);
            }
        });

    }

}
