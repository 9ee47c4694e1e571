/*
 * Turns calls from the activity and from the page bridge into Messages on a Handler tied to the
 * activity's main looper. That way the XfModule event methods run on the main thread, in the order
 * the calls were made. getInstance keeps one bridge per activity, and each new bridge builds a
 * fresh XfModule and replaces the static xfHandler that all static send methods use. Two message
 * kinds are routed back to MainActivity.xfLoginHandler instead: logout, and scripts to run in the
 * page. Payloads travel in a Bundle under fixed keys or in Message.obj, and the handler reads the
 * same keys back.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import dorrotix.XfModule;

public class XfBridge {
    /**
     * Shared by all static send methods. It is null until the first bridge is constructed, so
     * getInstance must run before any of them.
     */
    public static Handler xfHandler;
    /**
     * Message ids: the 2000 range carries activity lifecycle events, and the 1000 range carries
     * game and SDK events. An id only has an effect if the constructor's handler has a case for
     * it.
     */
    public static final int XFMsg_onStart = 2000;
    public static final int XFMsg_onCreate = 2001;
    public static final int XFMsg_onStop = 2002;
    public static final int XFMsg_onDestroy = 2003;
    public static final int XFMsg_onResume = 2004;
    public static final int XFMsg_onPause = 2005;
    public static final int XFMsg_onRestart = 2006;
    public static final int XFMsg_onNewIntent = 2007;
    public static final int XFMsg_onConfigurationChanged = 2008;
    public static final int XFMsg_onActivityResult = 2009;
    public static final int XFMsg_onInit = 1001;
    public static final int XFMsg_onLogin = 1002;
    public static final int XFMsg_onLogout = 1003;
    public static final int XFMsg_onPay = 1004;
    public static final int XFMsg_onPaySuccess = 1005;
    public static final int XFMsg_onRoleCreate = 1006;
    public static final int XFMsg_onEnterGame = 1007;
    public static final int XFMsg_onLevelUp = 1008;
    public static final int XFMsg_onExit = 1009;
    public static final int XFMsg_onAndroidToJs = 1010;
    public static final int XFMsg_onExtra = 1011;
    public static final int XFMsg_initPayData = 1012;
    public static final int XFMsg_track = 1013;
    public static final int XFMsg_adMovieInit = 1014;
    public static final int XFMsg_RewardVideoAd = 1015;
    public static final int XFMsg_RewardVideoAd2 = 1016;

    /**
     * Sends with no payload. obtainMessage takes a pooled Message that is already targeted at
     * xfHandler.
     */
    private static void sendMessage(int id) {
        Message msg = xfHandler.obtainMessage(id);
        xfHandler.sendMessage(msg);
    }

    /**
     * The string travels under the key "data", which the handler cases for pay, pay success,
     * extra, pay data, reward video and page scripts read back.
     */
    private static void sendMessage(int id, String str) {
        Bundle bundle = new Bundle();
        bundle.putString("data", str);
        Message msg = new Message();
        msg.what = id;
        msg.setData(bundle);
        xfHandler.sendMessage(msg);
    }

    /**
     * Intent and Configuration payloads ride in msg.obj and are cast back in the matching case.
     */
    private static void sendMessage(int id, Intent data) {
        Message msg = new Message();
        msg.what = id;
        msg.obj = data;
        xfHandler.sendMessage(msg);
    }

    private static void sendMessage(int id, Configuration newConfig) {
        Message msg = new Message();
        msg.what = id;
        msg.obj = newConfig;
        xfHandler.sendMessage(msg);
    }

    /**
     * Activity results are split across the message: both codes go in the Bundle and the Intent
     * goes in obj, where a null Intent stays null.
     */
    private static void sendMessage(int id, int requestCode, int resultCode, Intent data) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        Message msg = new Message();
        msg.what = id;
        msg.obj = data;
        msg.setData(bundle);
        xfHandler.sendMessage(msg);
    }

    /**
     * Track events use the keys "event" and "parms", which the XFMsg_track case reads back.
     */
    private static void sendMessage(int id, String str, String par) {
        Bundle bundle = new Bundle();
        bundle.putString("event", str);
        bundle.putString("parms", par);
        Message msg = new Message();
        msg.what = id;
        msg.setData(bundle);
        xfHandler.sendMessage(msg);
	}

    private static XfBridge sMXfBridge;

    /**
     * Compares activities by reference. The same activity reuses the bridge, while a different one
     * builds a new bridge, module and handler. Messages already queued on the old handler still
     * run against the old module.
     */
    public static synchronized XfBridge getInstance(Activity activity) {
        if (sMXfBridge == null || sMXfBridge.activity != activity) {
            sMXfBridge = new XfBridge(activity);
        }
        return sMXfBridge;
    }

    /**
     * The activity this bridge was built for; getInstance checks it to decide whether to rebuild.
     */
    protected Activity activity;

    public XfBridge(Activity activity) {
        this.activity = activity;
        mXfModule = new XfModule();
        mXfModule.SetActivity(activity);
        // Bound to the activity's main looper, so handleMessage runs on the main thread whichever
        // thread sent the message, such as the WebView thread calling JavaScriptFunction.
        xfHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case XFMsg_onCreate:
                        mXfModule.onCreate();
                        break;
                    case XFMsg_onInit:
                        mXfModule.onInit();
                        break;

                    case XFMsg_onLogin:
                        mXfModule.onLogin();
                        break;

                    case XFMsg_onLogout:
                        // Logout first tells MainActivity with what 0x1 and the text onLogout,
                        // then lets the module log out.
                        String msgjson = "onLogout";
                        Bundle bundle = new Bundle();
                        bundle.putString("data", msgjson);
                        Message m = new Message();
                        m.setData(bundle);
                        m.what = 0x1;
                        MainActivity.xfLoginHandler.sendMessage(m);
                        mXfModule.onLogout();
                        break;

                    case XFMsg_onPay:
                        mXfModule.onPay(msg.getData().getString("data"));
                        break;

                    case XFMsg_onPaySuccess:
                        mXfModule.onPaySuccess(msg.getData().getString("data"));
                        break;

                    case XFMsg_onExtra:
                        mXfModule.onExtra(msg.getData().getString("data"));
                        break;

                    case XFMsg_initPayData:
                        mXfModule.initPayData(msg.getData().getString("data"));
                        break;

                    case XFMsg_onExit:
                        mXfModule.onExit();
                        break;
                    case XFMsg_RewardVideoAd2:
                        mXfModule.RewardVideoAd2(msg.getData().getString("data"));
                        break;
                    case XFMsg_track:
                        mXfModule.onTrack(msg.getData().getString("event"), msg.getData().getString("parms"));
                        break;

                    case XFMsg_onAndroidToJs:
                        // Copies the script string into a new message with what 0x0, which
                        // MainActivity's handler loads into the WebView. For example, onResume
                        // sends javascript:onResume() this way.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("data", msg.getData().getString("data"));
                        Message m1 = new Message();
                        m1.setData(bundle1);
                        m1.what = 0x0;
                        MainActivity.xfLoginHandler.sendMessage(m1);
                        break;

                    case XFMsg_onStart:
                        mXfModule.onStart();
                        break;

                    case XFMsg_onStop:
                        mXfModule.onStop();
                        break;
                    case XFMsg_onDestroy:
                        mXfModule.onDestroy();
                        break;
                    case XFMsg_onResume:
                        mXfModule.onResume();
                        break;
                    case XFMsg_onPause:
                        mXfModule.onPause();
                        break;
                    case XFMsg_onRestart:
                        mXfModule.onRestart();
                        break;
                    case XFMsg_onConfigurationChanged:
                        mXfModule.onConfigurationChanged((Configuration) msg.obj);
                        break;
                    case XFMsg_onNewIntent:
                        mXfModule.onNewIntent((Intent) msg.obj);
                        break;
                    case XFMsg_onActivityResult:
                        // Both codes come from the Bundle written by the four-argument
                        // sendMessage; getInt would give 0 for a missing key.
                        int requestCode = msg.getData().getInt("requestCode");
                        int resultCode = msg.getData().getInt("resultCode");
                        Intent data = (Intent) msg.obj;
                        mXfModule.onActivityResult(requestCode, resultCode, data);
                        break;
                }
            }
        };
    }

    // Activity周期方法写在这里

    public XfModule mXfModule;

    /**
     * The static methods below only post. The module acts later, when the main looper reaches the
     * message, so none of them waits for it.
     */
    public static void onStart() {
        sendMessage(XFMsg_onStart);
    }

    public static void onCreate() {
        sendMessage(XFMsg_onCreate);
    }

    public static void onStop() {
        sendMessage(XFMsg_onStop);
    }

    public static void onDestroy() {
        sendMessage(XFMsg_onDestroy);
    }

    public static void onResume() {
        sendMessage(XFMsg_onResume);
    }

    public static void onPause() {
        sendMessage(XFMsg_onPause);
    }

    public static void onRestart() {
        sendMessage(XFMsg_onRestart);
    }

    public static void onNewIntent(Intent data) {
        sendMessage(XFMsg_onNewIntent, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        sendMessage(XFMsg_onConfigurationChanged, newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sendMessage(XFMsg_onActivityResult, requestCode, resultCode, data);
    }


    public static void onInit() {
        sendMessage(XFMsg_onInit);
    }

    public static void onLogin() {
        sendMessage(XFMsg_onLogin);
    }

    public static void onLogout() {
        sendMessage(XFMsg_onLogout);
    }

    public static void onPay(String data) {
        sendMessage(XFMsg_onPay, data);
    }

    public static void onPaySuccess(String data) {
        sendMessage(XFMsg_onPaySuccess, data);
    }

    public static void onRoleCreate(String data) {
        sendMessage(XFMsg_onRoleCreate, data);
    }

    public static void onLevelUp(String data) {
        sendMessage(XFMsg_onLevelUp, data);
    }

    public static void initPayData(String data) {
        sendMessage(XFMsg_initPayData, data);
    }

    public static void onExit() {
        sendMessage(XFMsg_onExit);
    }

    public static void onAndroidToJs(String data) {
        sendMessage(XFMsg_onAndroidToJs, data);
    }

    public static void onExtra(String data) {
        sendMessage(XFMsg_onExtra, data);
    }

    public static void onTrack(String key, String data) {
        sendMessage(XFMsg_track, key, data);
	}

    /**
     * An instance method, unlike the others, but it still posts through the static xfHandler.
     */
    public void RewardVideoAd2(String data) {
        sendMessage(XFMsg_RewardVideoAd2, data);
    }
}
