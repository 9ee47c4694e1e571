/*
 * Robolectric tests of the game shell around the SDK: MainActivity with its WebView page, splash,
 * back key and lifecycle, plus XfBridge, XfModule and helpers offered to callers. Most tests act
 * through the harness's page bridge or the activity controller, then wait for effects on the
 * splash, the started-activity queue, the window manager's views, the log or the last page load.
 * Static state such as the bridge and SDK instances and the SDK listener is replaced by reflection
 * or direct field writes where a test needs a fresh start or a listener in between. Two nested
 * shadows give the WebView singletons that Robolectric has no provider for.
 */
package com.xf.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.dialog.FloatDialog;
import com.peldadex.sdk.myinterface.PeldadexSdkListener;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.MyDialog;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.utlis.PeldadexIniReader;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.googlepay.BillingManager;
import com.xf.tools.ActivityTool;
import com.xf.tools.PlatformTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dorrotix.XfModule;

/**
 * Registers the two nested shadows for every test in this class.
 */
@Config(shadows = {ShellTest.ShadowWebIconDatabase.class, ShellTest.ShadowGeolocationPermissions.class})
public class ShellTest extends AppHarness {

    // Both storage permissions in the order the SDK requests them; assertArrayEquals compares the
    // order too.
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** SDK listener calls heard (by name, with their arguments), on their way to XfModule's listener. */
    private final Map<String, Object[]> heard = new ConcurrentHashMap<>();

    @Test
    public void startShowsGameUnderSplashAndStartsSdk() throws Exception {
        // launched again, to see the start before onResume and with the server's package id ready
        server.set("packageId." + PlatformParam.getLanguage(), "1000099");
        // The phone-state permission and device id are set up so the start URL carries that id in
        // its deviceId parameter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        // Both singletons are cleared, so create builds new ones for this activity instead of
        // reusing the harness's instances.
        setStatic(XfBridge.class, "sMXfBridge", null);
        setStatic(PeldadexSdk.class, "mPeldadexSdk", null);
        // Only create runs, so the checks below see the state before onResume.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();

        // The first load is the page address with channel, package id, device id and a numeric
        // time; the package id is still the local value, and the server's value arrives later.
        assertTrue(lastJs(), lastJs().matches("https://cdn-one\\.example/index_androidabroad\\.html\\?channelId=20001"
                + "&packageid=1000063&deviceId=358240051111110&time=\\d+"));
        // TSH5 is the name under which the bridge object is exposed to the page's JavaScript.
        assertNotNull(shadowOf(webView()).getJavascriptInterface("TSH5"));
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        // idle lets the SDK read its config, which yields the same app and SDK ids that
        // helpersForCallers reads from the ini file.
        idle();
        assertEquals("1000", Constant.AppId);
        assertEquals("3f769b25d021e5eb", Constant.AppKey);
        assertEquals("20001", Constant.SdkId);
        // The local package id is replaced by the server's value for the current language, set at
        // the start of this test.
        waitFor("package id from the server", () -> "1000099".equals(Constant.PackageId));
        // The billing manager is a private SDK field; its response code turns OK once the billing
        // connection is made.
        waitFor("billing connected", () -> billing().getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK);
        assertTrue(logged("IronSource", "init appKey="));
        assertTrue(logged("AppsFlyerLib", "startTracking devKey=SampleAppsFlyerDevKey"));
        // this host gives all-files access, so the storage permissions are asked at once
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, storage.requestCode);
        assertArrayEquals(STORAGE, storage.requestedPermissions);
        // The splash is shown while the page loads and is hidden later without any test call.
        waitFor("splash hidden", () -> activity.splash.getVisibility() == View.GONE);
    }

    @Test
    public void logoutClearsUserAndRemovesFloat() {
        // listen runs after the harness has set XfModule's listener, so the recorder wraps it and
        // still passes each call on.
        listen();
        loginAsGuest();
        assertFalse(Constant.OpenId.isEmpty());
        waitFor("float ball", () -> ball() != null);
        // A float dialog is opened so the test can see logout close it.
        new FloatDialog().builder().show();

        page.onLogout();
        // The logout callback comes asynchronously; only after it are the OpenId, the float ball
        // and the dialog checked.
        waitFor("logout", () -> heard.containsKey("SdkLogoutSuccess"));
        assertEquals("", Constant.OpenId);
        waitFor("float ball removed", () -> ball() == null);
        assertFalse(FloatDialog.dialog.isShowing());
    }

    @Test
    public void exitReachesSdkAndBackKeyAsksTwice() throws Exception {
        page.onExit();
        // The line is checked as a prefix under MainActivity's tag, which is where the SDK writes
        // its exit log.
        waitFor("SDK onExit", () -> logged(MainActivity.class.getName(), "退出"));

        // The first back press is consumed and shows the ask-again toast instead of exiting.
        assertTrue(pressBack());
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // more than 2 s after the first press: asks again
        ShadowToast.reset();
        // mExitTime is moved 2001 ms into the past, just past the 2 s window, so the next press
        // counts as a first press again.
        Field exitTime = field(activity, "mExitTime");
        exitTime.setLong(activity, exitTime.getLong(activity) - 2001);
        assertTrue(pressBack());
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // within 2 s: exits
        assertEquals(0, exitStatusOf(this::pressBack));
    }

    @Test
    public void pageClearsCookiesAndHidesSplash() {
        CookieManager.getInstance().setCookie("https://cdn-one.example", "session=1");
        // Clearing must remove the cookie set just before and also clear the WebView's stored form
        // data.
        page.ClearAllCookies();
        assertTrue(TextUtils.isEmpty(CookieManager.getInstance().getCookie("https://cdn-one.example")));
        assertTrue(shadowOf(WebViewDatabase.getInstance(activity)).wasClearFormDataCalled());

        // The splash is made visible first so HideSplash has something to change; idle runs
        // pending main-looper work before the check.
        activity.splash.setVisibility(View.VISIBLE);
        page.HideSplash();
        idle();
        assertEquals(View.GONE, activity.splash.getVisibility());
    }

    @Test
    public void linksToOtherSitesOpenOutsideTheGame() {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        String news = "https://cdn-one.example/news.html";
        // A link on the game's own host is loaded in the WebView and becomes the last load. A link
        // on any other host leaves that unchanged and starts an activity with the URL. Both calls
        // return true, so the WebView does not load either link itself.
        assertTrue(client.shouldOverrideUrlLoading(webView(), news));
        assertEquals(news, lastJs());
        assertTrue(client.shouldOverrideUrlLoading(webView(), "https://elsewhere.example/"));
        assertEquals(news, lastJs());
        assertEquals("https://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void lifecycleReachesPageAndSdk() {
        listen();
        controller.pause();
        idle();
        // Pause and resume each pass a matching JavaScript call to the page; idle is needed before
        // each check.
        assertEquals("javascript:onPause()", lastJs());
        controller.resume();
        idle();
        assertEquals("javascript:onResume()", lastJs());

        Intent push = new Intent("push").putExtra("msg", "gift");
        controller.newIntent(push);
        idle();
        // The new intent reaches the listener as the first argument of SdkBackstagePush, and it is
        // the same object the test passed.
        assertEquals(push, heard.get("SdkBackstagePush")[0]);

        // the start's permission question is answered; later, back from the all-files access
        // screen (access given), the storage permissions are asked again
        ShadowActivity.IntentForResult startQuestion = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(startQuestion.intent, Activity.RESULT_OK, null);
        // CHOOSE_PERMISSION is delivered directly, as if the all-files access screen had returned
        // with access given.
        shadowOf(activity).callOnActivityResult(Constant.CHOOSE_PERMISSION, Activity.RESULT_OK, null);
        idle();
        // The permission request is recorded as a started-for-result intent that carries the names
        // in EXTRA_REQUEST_PERMISSIONS_NAMES.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, asked.requestCode);
        assertArrayEquals(STORAGE, asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        List<Configuration> configs = new ArrayList<>();
        // The subclass records each configuration and still calls the module's own handler, so the
        // module's own configuration code still runs.
        XfModule module = new XfModule() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                configs.add(newConfig);
                super.onConfigurationChanged(newConfig);
            }
        };
        module.SetActivity(activity);
        // The bridge's module is replaced, so the activity's configuration change reaches this
        // subclass.
        XfBridge.getInstance(activity).mXfModule = module;
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only the orientation differs from the current configuration; the first recorded
        // configuration must be landscape.
        controller.configurationChange(landscape);
        idle();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, configs.get(0).orientation);
    }

    @Test
    public void helpersForCallers() throws Exception {
        List<String> yes = new ArrayList<>();
        MyDialog dialog = new MyDialog(activity);
        dialog.setMessage("Server busy");
        dialog.setConfirm("OK");
        // The confirm listener must run once although confirm is clicked twice in a row.
        dialog.setYesOnclickListener(null, () -> yes.add("yes"));
        dialog.show();
        TextView confirm = dialog.findViewById(PeldadexGetIDUtlis.getId(activity, "confirm"));
        assertEquals("Server busy", ((TextView) dialog.findViewById(PeldadexGetIDUtlis.getId(activity, "message"))).getText().toString());
        assertEquals("OK", confirm.getText().toString());
        nextTap();
        confirm.performClick();
        confirm.performClick();
        assertEquals(1, yes.size());

        assertEquals("GooglePlay", PlatformTool.GetCommonDataByTagName("Channel"));
        // An unknown tag gives an empty string, not null.
        assertEquals("", PlatformTool.GetCommonDataByTagName("NoSuchKey"));
        Map<String, String> google = ActivityTools.getGoogleJson(activity);
        assertEquals("sample-cymud", google.get("ProjectId"));
        assertEquals("100000000001-sampleweb.apps.googleusercontent.example", google.get("OauthId"));

        // The ini is read from the app's assets; a missing section gives an empty string.
        PeldadexIniReader ini = new PeldadexIniReader(activity, "PeldadexConfig.ini");
        assertEquals("1000", ini.getValue("SDK", "Peldadex_AppId"));
        assertEquals("", ini.getValue("NoSection", "Peldadex_AppId"));
        File copy = File.createTempFile("PeldadexConfig", ".ini");
        // changeValue writes the whole file to the temp path with one key changed; reading the
        // copy back shows the new app id, while the SDK id keeps its value.
        ini.changeValue(copy.getPath(), "SDK", "Peldadex_AppId", "2000");
        PeldadexIniReader changed = new PeldadexIniReader(copy.getPath());
        assertEquals("2000", changed.getValue("SDK", "Peldadex_AppId"));
        assertEquals("20001", changed.getValue("SDK", "Peldadex_SdkId"));
        copy.delete();

        // A zero timestamp gives an empty string. Other values are read as seconds, not
        // milliseconds, and formatted in the system zone, which is why the expected text is built
        // the same way.
        assertEquals("", PeldadexFloatUtil.timeStamp2Date("0", null));
        assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                        .format(Instant.ofEpochSecond(1600000000L).atZone(ZoneId.systemDefault())),
                PeldadexFloatUtil.timeStamp2Date("1600000000", null));

        View content = ActivityTool.getContentView();
        // The content view is the first child of android.R.id.content, and the game's WebView sits
        // inside it.
        assertEquals(content, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(webView(), content.findViewById(R.id.webview));
    }

    /** Puts a recorder in front of the SDK listener XfModule set, passing every call on to it. */
    private void listen() {
        // The current listener is read before it is replaced, so every call still reaches
        // XfModule's handler. Calling listen twice would wrap the recorder in a second recorder.
        PeldadexSdkListener real = PeldadexSdk.mPeldadexSdkListener;
        PeldadexSdk.mPeldadexSdkListener = (PeldadexSdkListener) Proxy.newProxyInstance(
                PeldadexSdkListener.class.getClassLoader(), new Class<?>[]{PeldadexSdkListener.class},
                (proxy, method, args) -> {
                    // ConcurrentHashMap accepts no null values, so a call without arguments is
                    // stored as an empty array; method.invoke still gets the original null.
                    heard.put(method.getName(), args == null ? new Object[0] : args);
                    return method.invoke(real, args);
                });
    }

    private boolean pressBack() {
        // Only ACTION_DOWN is sent; the result is what the activity's dispatch returns, true when
        // the key was consumed.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the action with System.exit blocked; gives the status it tried to exit with, or -1. */
    private static int exitStatusOf(Runnable action) {
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // The two checkPermission overrides allow everything, so only exits are blocked while this
        // manager is in place.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                // The code is recorded first, then the throw stops the exit; the SecurityException
                // unwinds out of action.run and is caught below.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the exit was stopped
        } finally {
            // The earlier manager is put back even when the action throws something other than
            // SecurityException.
            System.setSecurityManager(before);
        }
        // -1 means the action ran through without trying to exit.
        return status[0];
    }

    private View ball() {
        // Scans every view Robolectric records as added to the window manager for the float image
        // id; null when no view has it.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            View b = v.findViewById(PeldadexGetIDUtlis.getId(activity, "iv_peldadex_float"));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private BillingManager billing() {
        try {
            // The field is read on the same SDK instance the activity uses, through the reflective
            // field helper.
            return (BillingManager) field(PeldadexSdk.getInstance(activity), "mBillingManager").get(PeldadexSdk.getInstance(activity));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The equals test is covered by startsWith, so this is a prefix match, unlike the
            // substring match in SdkCallsTest.
            if (item.msg.equals(text) || item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static Field field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's runtime class, not its superclasses, so the
        // field must be declared there; setAccessible opens private fields.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A device's WebView gives these singletons; Robolectric has no WebView provider for them. */
    @Implements(WebIconDatabase.class)
    public static class ShadowWebIconDatabase {
        @Implementation
        protected static WebIconDatabase getInstance() {
            // Every override does nothing, so the WebView's calls to this database have no effect.
            return new WebIconDatabase() {
                public void open(String path) {}
                public void close() {}
                public void removeAllIcons() {}
                public void requestIconForPageUrl(String url, IconListener listener) {}
                public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) {}
                public void retainIconForPageUrl(String url) {}
                public void releaseIconForPageUrl(String url) {}
            };
        }
    }

    @Implements(GeolocationPermissions.class)
    public static class ShadowGeolocationPermissions {
        @Implementation
        protected static GeolocationPermissions getInstance() {
            // Each call returns a new instance, not one shared object.
            return new GeolocationPermissions();
        }
    }
}
