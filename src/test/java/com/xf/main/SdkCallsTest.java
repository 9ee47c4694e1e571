/*
 * Robolectric tests that drive the SDK singleton through its public calls and check what reaches
 * the stub server, the log, the activity's started screens and the listeners. Each test begins
 * after the @Before step has answered the storage question of the SDK's start and emptied the
 * started-activity queue, so the first screen a test finds is one it caused. Results are read back
 * in three ways: intents recorded by the shadow activity, ShadowLog lines by tag through the
 * logged and lastLog helpers, and the last JavaScript the page was given. Listener interfaces
 * become name recorders through a dynamic proxy, so a test can compare the exact order of
 * callbacks.
 */
package com.xf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.bean.PeldadexShareBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.AcountListener;
import com.peldadex.sdk.myinterface.PeldadexShareInterface;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.view.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.SdkServer;

public class SdkCallsTest extends AppHarness {

    private PeldadexSdk sdk;

    /** The player answered the start's storage question; the screens started so far are left behind. */
    @Before
    public void answerStartQuestion() {
        sdk = PeldadexSdk.getInstance(activity);
        // The question is answered through the intent it was started with, since receiveResult
        // matches a result to that recorded intent.
        ShadowActivity.IntentForResult question = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(question.intent, Activity.RESULT_OK, null);
        // Clearing comes after the answer, because the answer needs the recorded intent; any
        // screen found later was started by the test itself.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void updateCheckOpensUpdateScreenOnlyForNewerVersionWithUpdateOn() {
        // Three initSdk rounds against the stub server: version 19 with update off, version 18
        // with update on, then 19 with update on; only the third may open the update screen.
        server.set("update.version", "19");
        sdk.initSdk(PeldadexSdk.PELDADEX_LANDSCAPE);
        // The SDK logs the two answer fields run together, so the expected text has no separator.
        // Waiting on that line makes sure the answer was handled before the next round or the null
        // check.
        waitFor("update answer", () -> logged("currentVersion=19ifUpdate=0"));
        server.set("update.ifupdate", "1");
        server.set("update.version", "18");
        sdk.initSdk(PeldadexSdk.PELDADEX_LANDSCAPE);
        waitFor("update answer", () -> logged("currentVersion=18ifUpdate=1"));
        // Neither round opened a screen: the first had update off, and in the second 18 did not
        // count as newer than the installed version.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        server.set("update.version", "19");
        sdk.initSdk(PeldadexSdk.PELDADEX_LANDSCAPE);
        // The answer arrives asynchronously, so the test polls until a screen is recorded and then
        // takes it off the queue.
        Intent update = waitForScreen();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // Exactly one screen was started for the third answer.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The update screen is built from the captured intent so it sees the same extras; setup
        // takes it through create, start and resume, which shows its alert.
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("Peldadex_Update_Setting"), shadowOf(alert).getMessage().toString());
        // The positive button leads to the store. idle runs pending main-looper work before the
        // store intent is read from the update screen's own shadow, where it is recorded, not on
        // the game activity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertMarket(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void printLogSwitchAndProxyMovesSdkToOtherServers() throws Exception {
        // ActivityTools.Log writes nothing while printing is off and resumes once it is switched
        // on; logged reads the lines under MainActivity's tag.
        sdk.setPrintLog(false);
        ActivityTools.Log("quiet");
        sdk.setPrintLog(true);
        ActivityTools.Log("heard");
        assertTrue(!logged("quiet") && logged("heard"));

        // Port 0 lets the second stub server pick a free port, and baseUrl carries that port.
        SdkServer other = SdkServer.start(0);
        try {
            other.set("update.ifupdate", "1");
            other.set("update.version", "99");
            // All three SDK hosts point at the second server, so the update screen can only come
            // from its answer of version 99 with update on.
            sdk.setProxy(other.baseUrl(), other.baseUrl(), other.baseUrl());
            sdk.initSdk(PeldadexSdk.PELDADEX_PORTRAIT);
            assertEquals(UpdateActivity.class.getName(), waitForScreen().getComponent().getClassName());
        } finally {
            // Stopped in finally so the second server is shut down even when the wait or the
            // assertion fails.
            other.stop();
        }
    }

    @Test
    public void accountSwitchSignsOutAndTellsGameAndListener() {
        List<String> heard = new ArrayList<>();
        sdk.setAccountListener(recorder(AcountListener.class, heard));
        loginAsGuest();
        // After a guest login, the switch must clear OpenId, set isSwitchLogin, give the page
        // switchAccount() and report to the listener; idle lets the page call run before the
        // checks.
        sdk.AccountSwitch();
        idle();
        assertEquals("javascript:switchAccount()", lastJs());
        // The list must hold exactly one callback, so a second or a different notice fails the
        // test.
        assertEquals(Arrays.asList("AccountSwitchSuccess"), heard);
        assertEquals("", Constant.OpenId);
        assertTrue(Constant.isSwitchLogin);
    }

    @Test
    public void googleAchievementsAfterGoogleLogin() {
        // onLogin from the page bridge shows the SDK login dialog; tapping its Google row starts
        // the sign-in screen for result.
        page.onLogin();
        waitFor("login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogView("rl_peldadex_google").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in answer carries an id and an email; the SDK then hands the login to the page
        // through loginBack.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-4711").putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@mail.example"));
        waitFor("loginBack", () -> lastJs().startsWith("javascript:loginBack("));

        // Unlock and increment start no screen, so the next started-for-result intent can only be
        // the achievements screen, which carries the caller's request code 9003.
        sdk.googleUnlockAchievement("first_win");
        sdk.googleIncrementAchievement("win_10", 3);
        sdk.showGoogleAchievements(9003);
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9003, shown.requestCode);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
    }

    @Test
    public void pushTokenIsSentForTheUser() {
        // The SDK logs the push request under the tag wanwang: first the URL, then the form body,
        // which names appId twice and ends with the openId given here.
        sdk.BindDeviceTokenToUser("open-42");
        // the push host is fixed in the code (https, port 443 here), so only the request is seen
        assertTrue(logged("wanwang", "https://push.sdk.example/fire-service/data/sdkRecordFirebase"));
        // The expected body is built with whatever token the instance gives now, so the match
        // holds for any token the test environment issues.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(logged("wanwang", "version=1.0.0&appId=1000&packageId=1000063&token=" + token
                + "&appId=1000&sdkId=20001&data=&openId=open-42"));
    }

    @Test
    public void mailStoreAndUpdateScreens() {
        // contactUs wraps a SENDTO mailto intent in a chooser with a localized title; the mail
        // intent travels as the chooser's EXTRA_INTENT.
        sdk.contactUs();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text("Peldadex_Please_select_Mail_applications"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + Constant.Email, mail.getDataString());

        // evaluateApp and UpdateAPP are static calls, yet their intents land on this activity's
        // shadow: the store link first, then the update screen.
        PeldadexSdk.evaluateApp();
        assertMarket(shadowOf(activity).getNextStartedActivity());
        PeldadexSdk.UpdateAPP();
        assertEquals(UpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookLinkShareReportsEachOutcome() {
        List<String> heard = new ArrayList<>();
        PeldadexShareInterface listener = recorder(PeldadexShareInterface.class, heard);
        PeldadexShareBean link = new PeldadexShareBean();
        link.setType(PeldadexSdk.Peldadex_Share_WebPage);
        link.setUrl("https://www.gamesite.example/invite");
        // Each round pairs a result code with result data: OK with no data is success, OK with
        // EXTRA_ERROR is failure, CANCELED is cancel. The listener must hear them in that order.
        Intent[] answers = {null, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "network"), null};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < codes.length; i++) {
            sdk.onShare(PeldadexSdk.Peldadex_Share_Facebook, link, listener);
            // Each onShare must start exactly one share screen for result, and that screen must
            // carry the link URL.
            ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("https://www.gamesite.example/invite", share.intent.getStringExtra(ShareDialog.EXTRA_URL));
            shadowOf(activity).receiveResult(share.intent, codes[i], answers[i]);
            // idle after each result so its callback lands before the next round starts.
            idle();
        }
        assertEquals(Arrays.asList("ShareSuccess", "ShareFailed", "ShareCancel"), heard);

        // only Facebook link shares open a screen
        sdk.onShare(PeldadexSdk.Peldadex_Share_Twitter, link, listener);
        link.setType(PeldadexSdk.Peldadex_Share_Image);
        sdk.onShare(PeldadexSdk.Peldadex_Share_Facebook, link, listener);
        // Every loop round consumed its own intent, so null here means neither call started a
        // screen for result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void tutorialCompletionIsLoggedToEachAnalytics() {
        loginAsGuest();
        // OpenId comes from the guest login; each analytics event must carry it under that
        // library's own parameter name.
        String openId = Constant.OpenId;
        sdk.onTutorialCompletion();
        // lastLog takes the newest line of each tag, so the checks see the event
        // onTutorialCompletion just wrote. The line is also the assertion message, so a failure
        // shows it.
        String af = lastLog("AppsFlyerLib");
        assertTrue(af, af.startsWith("trackEvent af_tutorial_completion") && af.contains("af_customer_user_id=" + openId));
        String fb = lastLog("AppEventsLogger");
        assertTrue(fb, fb.startsWith("logEvent fb_mobile_tutorial_completion")
                && fb.contains("fb_content_id=" + openId) && fb.contains("fb_success=1"));
        assertEquals("logEvent tutorial_complete {user_id=" + openId + "}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void deniedStoragePermissionExplainsOrOpensSettings() {
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // another request code is not the SDK's
        sdk.onRequestPermissionsResult(1, write, denied);
        // Null means the call with request code 1 showed no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // denied, the system still lets the app explain: the dialog asks again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        sdk.onRequestPermissionsResult(10000, write, denied);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        // With the rationale allowed, the alert explains the permission; its positive button asks
        // again, and the request comes back with the SDK's code 10000.
        assertEquals(text("Peldadex_Permission"), shadowOf(explain).getMessage().toString());
        assertEquals(text("Peldadex_Setting"), explain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        nextTap();
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // denied for good: the dialog opens the app's settings, whose result comes back as CHOOSE_PERMISSION
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], false);
        sdk.onRequestPermissionsResult(10000, write, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // Without the rationale, the message is the settings text formatted with the app's name.
        assertEquals(String.format(text("Peldadex_Permission_Setting"), PlatformParam.getAppName(activity)),
                shadowOf(settings).getMessage().toString());
        nextTap();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen opens on the app's own package, and its result returns with
        // CHOOSE_PERMISSION.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", open.intent.getAction());
        assertEquals("package:com.xfungames.cymud", open.intent.getDataString());
        assertEquals(Constant.CHOOSE_PERMISSION, open.requestCode);
    }

    /** A listener that notes the name of each call it gets. */
    private static <T> T recorder(Class<T> type, List<String> heard) {
        // Every call on the proxy, Object methods such as toString included, is recorded by name
        // and returns null. A method with a primitive return, such as hashCode, would therefore
        // throw, so only void listener methods should be called through it.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            heard.add(method.getName());
            return null;
        }));
    }

    private Intent waitForScreen() {
        // peek waits without taking anything; get then removes the screen from the queue, so a
        // later peek sees only a further screen.
        waitFor("a screen started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertMarket(Intent store) {
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with the app's package id and is pinned to the
        // com.android.vending package.
        assertEquals("market://details?id=com.xfungames.cymud", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    /** A debug line of the SDK (ActivityTools.Log, tagged with the activity's class). */
    private static boolean logged(String text) {
        return logged(MainActivity.class.getName(), text);
    }

    private static boolean logged(String tag, String text) {
        // Substring match over every line of the tag, so the text may sit inside a longer line;
        // false when the tag has no lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // With no lines under the tag, the index is -1 and get throws, which fails the calling
        // test.
        return items.get(items.size() - 1).msg;
    }
}
