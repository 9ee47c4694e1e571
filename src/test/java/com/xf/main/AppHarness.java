package com.xf.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.dialog.FloatDialog;
import com.peldadex.sdk.dialog.LoginDialog;
import com.peldadex.sdk.service.FloatPresentImpl;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/**
 * Launches the app as Android does (MainActivity through the manifest, with MainApplicantion),
 * with the SDK pointed at the stand-in server before its first request. Robolectric keeps static
 * fields between tests, so the singletons of the shell and the SDK are cleared first, as a new
 * process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected SdkServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** The bridge object the game page calls. */
    protected JavaScriptFunction page;

    @Before
    public void launch() throws Exception {
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.out;
        }
        setStatic(XfBridge.class, "sMXfBridge", null);
        setStatic(PeldadexSdk.class, "mPeldadexSdk", null);
        setStatic(PeldadexFloatUtil.class, "lastClickTime", 0L);
        Constant.OpenId = "";
        Constant.isSwitchLogin = false;
        Constant.isClickUpgrade = false;
        FloatDialog.dialog = null;
        LoginDialog.isFacebookBind = false;
        server = SdkServer.start(0);
        imageHost(server);
        installed();
        new PeldadexSdk().setProxy(server.baseUrl(), server.baseUrl(), server.baseUrl());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = (JavaScriptFunction) shadowOf(webView()).getJavascriptInterface("TSH5");
        idle();
    }

    /**
     * An installed app is signed and owns its uid, and the device has its shared storage;
     * Robolectric has none of these until given them.
     */
    static void installed() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature("3082019a30820103a003020102")};
    }

    /**
     * The image host written into the code is plain http on port 80: the JVM's http proxy setting
     * sends it to the stand-in, which serves the image by the URL's path. Requests to 127.0.0.1
     * stay direct (the JVM's default non-proxy hosts).
     */
    static void imageHost(SdkServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** The SDK keeps its dialogs in static fields: none is left showing for a later test. */
    @After
    public void stopServer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        FloatPresentImpl.getInstance().destoryFloat();
        idle();
        server.stop();
    }

    protected WebView webView() {
        return activity.findViewById(R.id.webview);
    }

    /** The last URL the page received (the game page, or a javascript: call). */
    protected String lastJs() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** A view of the latest dialog, looked up by its resource name as the SDK does. */
    protected View dialogView(String name) {
        return ShadowDialog.getLatestDialog().findViewById(PeldadexGetIDUtlis.getId(activity, name));
    }

    /** The text of a string resource, looked up by name as the SDK does. */
    protected String text(String name) {
        return activity.getString(PeldadexGetIDUtlis.getStringId(activity, name));
    }

    /** The page asks for login, the player taps Guest; returns the loginBack call. */
    protected String loginAsGuest() {
        page.onLogin();
        waitFor("login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        nextTap();
        dialogView("rl_peldadex_guest").performClick();
        waitFor("loginBack", () -> lastJs().startsWith("javascript:loginBack("));
        return lastJs();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; requests run on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets a guarded button take another tap at once (taps within 1 s are ignored). */
    protected static void nextTap() {
        try {
            setStatic(PeldadexFloatUtil.class, "lastClickTime", 0L);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
