/*
 * Drives the SDK's float ball and float menu through the app that AppHarness launches. Each test
 * logs in, as a guest or with a registered account, then finds the ball among the windows added to
 * the activity's WindowManager, sends MotionEvents to it directly, and reads the menu through the
 * static FloatDialog.dialog. The server is prepared with server.set and with post, which sends the
 * SDK's own form requests. Results are read from toasts, dialog and menu texts, started intents
 * and the "wanwang" log tag. Helpers find views by resource name through PeldadexGetIDUtlis and
 * reset lastClickTime before taps the SDK guards.
 */
package com.xf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.config.UrlConfig;
import com.peldadex.sdk.dialog.FloatDialog;
import com.peldadex.sdk.dialog.LoginDialog;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.view.FloatView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The float ball (a window of the activity's WindowManager) and the float menu (FloatDialog). */
public class FloatTest extends AppHarness {

    /** A new process has no menu and no pending bind; later test classes start from that. */
    @Test
    public void ballSitsAtEdgeDragsSnapsHalfHidesAndTapOpensMenu() throws Exception {
        loginAsGuest();
        // The ball is added only after the login answer has been handled, so it is polled for
        // rather than expected at once.
        waitFor("ball", () -> ball() != null);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Right after login the ball's window x equals the display width, which places it at the
        // right edge.
        assertEquals(width, ballParams().x);

        // A press just past the right edge followed by two moves to the left half drags the ball;
        // the delete target must be showing while the drag lasts.
        touch(MotionEvent.ACTION_DOWN, width + 10, 130);
        touch(MotionEvent.ACTION_MOVE, 30, 60);
        touch(MotionEvent.ACTION_MOVE, 20, 50);
        assertEquals(View.VISIBLE, window("peldadex_ll_dialog_delete").getVisibility());
        // Cleared so the release is not swallowed by the click guard set during login.
        nextTap();
        touch(MotionEvent.ACTION_UP, 20, 50);
        // Released at x 20, the window's x becomes 0: the ball sits at the left edge and the
        // delete target is hidden again.
        assertEquals(0, ballParams().x);
        assertEquals(View.GONE, window("peldadex_ll_dialog_delete").getVisibility());
        // dragged again at once: that release too snaps the ball and hides the target
        touch(MotionEvent.ACTION_DOWN, 20, 50);
        // No nextTap before this release: the target must hide even when the release falls inside
        // the guard window.
        touch(MotionEvent.ACTION_MOVE, 25, 120);
        touch(MotionEvent.ACTION_MOVE, 30, 130);
        touch(MotionEvent.ACTION_UP, 30, 130);
        assertEquals(View.GONE, window("peldadex_ll_dialog_delete").getVisibility());

        // the hide timer runs out: the ball slides half its size past the left edge
        java.lang.reflect.Field field = FloatView.class.getDeclaredField("mHideTimer");
        // mHideTimer is static, so it is read with a null receiver.
        field.setAccessible(true);
        ShadowCountDownTimer timer = shadowOf((CountDownTimer) field.get(null));
        assertTrue(timer.hasStarted());
        // invokeFinish runs the timer's onFinish without waiting out the countdown, which starts
        // the hide animation on the ball.
        timer.invokeFinish();
        Animation hide = ball().getAnimation();
        // An Animation must be initialized before getTransformation; the expected offset depends
        // only on the ball's width.
        hide.initialize(0, 0, 0, 0);
        Transformation t = new Transformation();
        hide.getTransformation(hide.getStartTime() + 1, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // The translation must be minus half the ball's width within half a pixel, e.g. a 60 px
        // wide ball gives -30.
        assertEquals(-ball().getWidth() / 2f, m[Matrix.MTRANS_X], 0.5f);

        openMenu();
        assertTrue(FloatDialog.dialog.isShowing());
    }

    @Test
    public void ballDroppedOnDeleteTargetIsRemovedAfterConfirm() {
        loginAsGuest();
        waitFor("ball", () -> ball() != null);
        // the target: centred at the bottom, above a strip
        View target = window("peldadex_ll_dialog_delete");
        // Target centre: x is half the display width; y is the display height less the strip's
        // height and half the target's, e.g. 1000 - 40 - 100 / 2 = 910.
        float x = activity.getWindowManager().getDefaultDisplay().getWidth() / 2f;
        float y = activity.getWindowManager().getDefaultDisplay().getHeight()
                - target.findViewById(id("peldadex_view_dialog_delete")).getMeasuredHeight()
                - target.findViewById(id("peldadex_ll_dialog_delete")).getMeasuredHeight() / 2f;
        // Dragged from near the right edge to 50 px above the centre, then onto it, so the release
        // lands on the target.
        touch(MotionEvent.ACTION_DOWN, 330, 130);
        touch(MotionEvent.ACTION_MOVE, x, y - 50);
        touch(MotionEvent.ACTION_MOVE, x, y);
        nextTap();
        touch(MotionEvent.ACTION_UP, x, y);
        // The drop opens a confirm dialog; only its confirm button removes anything.
        dialogView("peldadex_btn_out_advertisement_confirm").performClick();
        idle();
        assertNull(ball());
        // Both windows are gone: the ball and the delete target.
        assertNull(window("peldadex_ll_dialog_delete"));
    }

    @Test
    public void noBallWhenServerSwitchIsOff() {
        // Set before login, so the float switch request is answered with "0".
        server.set("float.switch", "0");
        loginAsGuest();
        // With no ball to wait for, the logged server answer tells when the switch reply has
        // arrived.
        waitFor("switch answer", () -> ShadowLog.getLogsForTag("wanwang").stream()
                .anyMatch(l -> l.msg.contains("\"result\":\"0\"")));
        // Runs whatever the answer posted to the main looper, so a ball added late would still be
        // seen.
        idle();
        assertNull(ball());
    }

    @Test
    public void accountPanelShowsServerInfoAndBindsGoogleAndFacebook() {
        loginAsGuest();
        openMenu();
        // Reads the account straight from the server with the guest's OpenId, giving the values
        // the panel must show.
        JSONObject user = JSON.parseObject(post("/fire-login/api/abroad/getUsersInfo", "openId=" + Constant.OpenId)
                .getString("responseData"));
        assertEquals(user.getString("nickname"), menuText("tv_peldadex_account"));
        // The panel must show regtime as timeStamp2Date formats it with an empty second argument.
        assertEquals(PeldadexFloatUtil.timeStamp2Date(user.getString("regtime"), ""), menuText("tv_peldadex_register_time"));
        assertEquals(user.getString("lastlogintime"), menuText("tv_peldadex_last_login_time"));
        // A guest account shows the upgrade row and hides the reset-password row.
        assertEquals(View.VISIBLE, menuView("ll_upgrade").getVisibility());
        assertEquals(View.GONE, menuView("ll_reset_password").getVisibility());

        menuView("rl_peldadex_account_google").performClick();
        IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        // The bind starts a sign-in screen for a result under GOOGLE_BIND_CODE; answer feeds back
        // the account's id and email.
        assertEquals(Constant.GOOGLE_BIND_CODE, google.requestCode);
        answer(google, new Intent().putExtra("id", "g42").putExtra("email", "g42@mail.example"));
        waitFor("google bound", () -> "g42@mail.example".equals(menuText("tv_peldadex_google_id")));
        assertEquals(text("Peldadex_Link_to_Google_successfully"), ShadowToast.getTextOfLatestToast());

        menuView("rl_peldadex_account_facebook").performClick();
        answer(shadowOf(activity).getNextStartedActivityForResult(), new Intent().putExtra("id", "f7").putExtra("name", "Fay"));
        waitFor("facebook bound", () -> "Fay".equals(menuText("tv_peldadex_facebook_id")));
        assertEquals(text("Peldadex_Link_to_Facebook_successfully"), ShadowToast.getTextOfLatestToast());

        // a Google account that has its own SDK account is refused
        post("/fire-login/api/abroad/googleplayloginwithout", "thirdId=113_g9");
        menuView("rl_peldadex_account_google").performClick();
        answer(shadowOf(activity).getNextStartedActivityForResult(), new Intent().putExtra("id", "g9").putExtra("email", "g9@mail.example"));
        waitFor("refused", () -> text("Peldadex_Another_guest_account_has_been_bound").equals(ShadowToast.getTextOfLatestToast()));
        // The refused bind leaves the earlier Google email on the panel.
        assertEquals("g42@mail.example", menuText("tv_peldadex_google_id"));
    }

    @Test
    public void guestUpgradesFromAccountPanel() {
        loginAsGuest();
        openMenu();
        menuView("ll_upgrade").performClick();
        // The upgrade dialog's button carries the upgrade label, telling it apart from the plain
        // sign-in dialog.
        assertEquals(text("Peldadex_Login_Loading_upgrade"), dialogText("btn_peldadex_upgrade"));
        type("etx_peldadex_account", "player01");
        type("etx_peldadex_password", "secret01");
        type("etx_peldadex_email", "p1@mail.example");
        tap("btn_peldadex_upgrade");
        // The panel reloads after the upgrade; the email appearing marks that reload.
        waitFor("registered panel", () -> "p1@mail.example".equals(menuText("tv_peldadex_email")));
        assertEquals("player01", menuText("tv_peldadex_account"));
        // Once registered, the reset-password row is shown.
        assertEquals(View.VISIBLE, menuView("ll_reset_password").getVisibility());
    }

    @Test
    public void refusedUpgradeWithoutEmailReloadsNoPanel() {
        // player03 exists on the server beforehand, so the upgrade below to that name, without an
        // email, is refused.
        post("/fire-login/api/abroad/xfunregister", "username=player03&password=secret03&deviceId=d3");
        loginAsGuest();
        openMenu();
        menuView("ll_upgrade").performClick();
        type("etx_peldadex_account", "player03");
        type("etx_peldadex_password", "secret01");
        // Counts the logged GetUserInfo requests before the tap; an equal count afterwards shows
        // the refusal triggered no panel reload.
        long reloads = ShadowLog.getLogsForTag("wanwang").stream().filter(l -> UrlConfig.GetUserInfo.equals(l.msg)).count();
        tap("btn_peldadex_upgrade");
        waitFor("refused", () -> text("Peldadex_Signed_failure").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reloads, ShadowLog.getLogsForTag("wanwang").stream().filter(l -> UrlConfig.GetUserInfo.equals(l.msg)).count());
    }

    @Test
    public void registeredAccountBindsEmailAndChangesPassword() {
        // player02 exists on the server, so the sign-in below succeeds.
        post("/fire-login/api/abroad/xfunregister", "username=player02&password=secret02&deviceId=d2");
        page.onLogin();
        waitFor("login dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Switches the login dialog from the guest choice to the account sign-in form.
        tap("rl_peldadex_login");
        type("etx_peldadex_account", "player02");
        type("etx_peldadex_password", "secret02");
        tap("btn_peldadex_sign_in");
        waitFor("loginBack", () -> lastJs().startsWith("javascript:loginBack("));
        openMenu();
        // A registered account with no email shows the Peldadex_Empty text.
        assertEquals(text("Peldadex_Empty"), menuText("tv_peldadex_email"));

        menuView("bind").performClick();
        // The bind dialog comes filled with the signed-in account name.
        assertEquals("player02", dialogText("etx_peldadex_enter_account"));
        type("etx_peldadex_enter_email", "p2@mail.example");
        tap("btn_peldadex_reste_get_code");
        // The server keeps the last code sent to each address; the test reads it in place of a
        // mailbox.
        waitFor("code mailed", () -> server.lastCode("p2@mail.example") != null);
        type("etx_peldadex_enter_code", server.lastCode("p2@mail.example"));
        tap("btn_peldadex_bind");
        waitFor("email shown", () -> "p2@mail.example".equals(menuText("tv_peldadex_email")));
        // With an email bound, the bind row is hidden.
        assertEquals(View.GONE, menuView("bind").getVisibility());

        menuView("ll_reset_password").performClick();
        // The password dialog replaces the menu, which is hidden while it shows.
        assertFalse(FloatDialog.dialog.isShowing());
        type("etx_peldadex_enter_password", "secret02");
        type("etx_peldadex_new_password", "secret03");
        type("etx_peldadex_new_password_confirm", "secret03");
        tap("btn_peldadex_bind");
        waitFor("changed", () -> text("Peldadex_Password_changed").equals(ShadowToast.getTextOfLatestToast()));
        // Logging in on the server with the new password returns errorcode "0", proving the change
        // was stored.
        assertEquals("0", post("/fire-login/api/abroad/xfunlogin", "username=player02&password=secret03").getString("errorcode"));
    }

    @Test
    public void switchAccountTellsPageAndRemovesBall() {
        loginAsGuest();
        openMenu();
        menuView("ll_switch_account").performClick();
        idle();
        // The page is told through switchAccount(); the OpenId is cleared and the ball removed.
        assertEquals("javascript:switchAccount()", lastJs());
        assertNull(ball());
        assertEquals("", Constant.OpenId);
        assertFalse(FloatDialog.dialog.isShowing());
    }

    @Test
    public void forumFacebookAndCommunityOpenServerPages() {
        // Set before login so the settings the SDK loads carry these addresses; the port makes
        // them differ from run to run.
        server.set("cs.3", "https://forum.test.example/" + server.getPort());
        server.set("cs.4", "https://fb.test.example/" + server.getPort());
        loginAsGuest();
        openMenu();
        // Constant.FacebookUrl matching cs.4 shows the settings answer has reached the SDK.
        waitFor("settings", () -> Constant.FacebookUrl.equals(server.setting("cs.4")));
        menuView("rl_peldadex_web").performClick();
        assertEquals(server.setting("cs.3"), shadowOf((WebView) menuView("web_peldadex_web")).getLastLoadedUrl());
        menuView("rl_peldadex_fb").performClick();
        assertEquals(server.setting("cs.4"), shadowOf((WebView) menuView("web_peldadex_fb")).getLastLoadedUrl());

        menuView("rl_peldadex_community").performClick();
        menuView("ll_enter_official_community").performClick();
        // The community entry opens the cs.3 address in an outside ACTION_VIEW activity rather
        // than in the menu's WebView.
        Intent community = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, community.getAction());
        assertEquals(server.setting("cs.3"), community.getDataString());
    }

    @Test
    public void giftClaimShowsCodeAndCopiesIt() {
        loginAsGuest();
        openMenu();
        menuView("rl_peldadex_gifts").performClick();
        ListView list = (ListView) menuView("lv_peldadex_gifts_list");
        // The server offers two gifts; the rows appear once the list request is answered.
        waitFor("gift rows", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(id("btn_peldadex_gifts_claim")).performClick();
        waitFor("code dialog", () -> dialogView("tv_peldadex_draw") != null);
        String code = dialogText("tv_peldadex_draw");
        // The code text is the assertion message, so a failure shows the code received.
        assertTrue(code, code.startsWith("1-"));
        assertEquals("Gold x100", dialogText("tv_peldadex_draw_data"));
        dialogView("btn_peldadex_enter").performClick();
        // Confirming copies the code to the clipboard and toasts success.
        assertEquals(code, ((ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(text("Peldadex_The_redeem_code_was_copied_successfully"), ShadowToast.getTextOfLatestToast());
        // The row's claimed count updates to "1" after a later answer, hence the wait.
        waitFor("claimed count", () -> "1".equals(((TextView) list.getChildAt(0)
                .findViewById(id("tv_peldadex_gifts_claimed"))).getText().toString()));
        // the claimed row's view, reused for the unclaimed gift, shows its claim button again
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        // The reused row's claim button must have the unclaimed background colour again, not the
        // claimed row's.
        assertEquals(0xFFFF8C1A, ((GradientDrawable) row.findViewById(id("btn_peldadex_gifts_claim")).getBackground())
                .getColor().getDefaultColor());
    }

    @Test
    public void customerServiceMailAndQuestionWithScreenshot() throws Exception {
        loginAsGuest();
        openMenu();
        waitFor("settings", () -> Constant.Email.equals(server.setting("cs.2")));
        menuView("rl_peldadex_cs").performClick();
        menuView("rl_peldadex_cs_contact").performClick();
        // The mail intent is wrapped in a chooser, so the mailto intent is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + server.setting("cs.2"), mail.getDataString());

        menuView("rl_peldadex_cs_submit").performClick();
        // Uploading before a picture is chosen only toasts.
        submitShows("btn_peldadex_questions_upload", "Peldadex_Please_select_the_image_to_upload");
        menuView("tv_peldadex_questions_screenshots").performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constant.CHOOSE_PHOTO_CODE, pick.requestCode);
        // A 24 by 16 PNG in the app's files directory serves as the picked image; its size is
        // checked again when the picture comes back.
        File png = new File(activity.getFilesDir(), "shot.png");
        BufferedImage red = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        red.getGraphics().fillRect(0, 0, 24, 16);
        ImageIO.write(red, "png", png);
        answer(pick, new Intent().setData(Uri.fromFile(png)));
        // The picker's result is shown as the file's path.
        assertEquals(png.getPath(), menuText("tv_peldadex_questions_screenshots"));

        // rules before the request: the upload, a description, a valid address
        submitShows("btn_peldadex_questions_submit", "Peldadex_Please_upload_your_screenshots");
        // an upload answered with a page that is no JSON ends, failed
        server.set("upload.answer", "<html>busy</html>");
        menuView("btn_peldadex_questions_upload").performClick();
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor("upload ended", () -> !uploading.isShowing());
        // null restores the server's normal upload answer for the retry.
        server.set("upload.answer", null);
        menuView("btn_peldadex_questions_upload").performClick();
        waitFor("uploaded", () -> text("Peldadex_Upload_successfully").equals(ShadowToast.getTextOfLatestToast()));
        // After a good upload, the next missing item is the description, then a valid address.
        submitShows("btn_peldadex_questions_submit", "Peldadex_Please_describe_your_problem");
        ((EditText) menuView("etx_peldadex_questions")).setText("Lost my sword");
        ((EditText) menuView("etx_peldadex_questions_email")).setText("not-mail");
        submitShows("btn_peldadex_questions_submit", "Peldadex_Please_enter_the_correct_email_address");
        ((EditText) menuView("etx_peldadex_questions_email")).setText("me@mail.example");
        menuView("btn_peldadex_questions_submit").performClick();
        waitFor("submitted", () -> text("Peldadex_Submit_successfully").equals(ShadowToast.getTextOfLatestToast()));

        menuView("rl_peldadex_cs_my").performClick();
        ListView list = (ListView) menuView("lv_peldadex_cs_my_list");
        waitFor("my questions", () -> list.getChildCount() == 1);
        // Opening the only question loads its detail into the same menu.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("detail", () -> "Lost my sword".equals(menuText("tv_peldadex_cs_my_content")));
        assertEquals("me@mail.example", menuText("tv_peldadex_cs_my_emil"));
        assertEquals(text("Peldadex_question_no_reply"), menuText("tv_peldadex_cs_my_state"));
        // the uploaded picture, from the image host
        ImageView shot = (ImageView) menuView("img_peldadex_cs_my_content");
        // The picture is fetched from the image host through the http proxy set in AppHarness; a
        // 24 px wide bitmap means the uploaded file came back.
        waitFor("picture", () -> shot.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth() == 24);
        assertEquals(16, ((BitmapDrawable) shot.getDrawable()).getBitmap().getHeight());
    }

    // ---- helpers ----

    private int id(String name) {
        // Resolves a resource id by name, as the SDK's own layouts are looked up.
        return PeldadexGetIDUtlis.getId(activity, name);
    }

    /** The window, added to the activity's WindowManager, that holds the view of that name. */
    private View window(String name) {
        // Returns the root of the first added window that contains the named view, or null once no
        // window holds it.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (root.findViewById(id(name)) != null) {
                return root;
            }
        }
        return null;
    }

    private View ball() {
        // null when the ball's window has been removed, which the tests use to assert removal.
        View window = window("iv_peldadex_float");
        return window == null ? null : window.findViewById(id("iv_peldadex_float"));
    }

    private WindowManager.LayoutParams ballParams() {
        // The ball's root is a window root, so its params are WindowManager.LayoutParams holding
        // the window's x and y.
        return (WindowManager.LayoutParams) ball().getRootView().getLayoutParams();
    }

    private void touch(int action, float x, float y) {
        // Down and event times are 0 and metaState 0; the ball's touch listener reads only the
        // action and coordinates passed here.
        ball().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A tap on the ball; the menu opens after the ball's 500 ms spin. */
    private void openMenu() {
        waitFor("ball", () -> ball() != null);
        // Press and release at one spot with no move between, so the ball treats it as a tap
        // rather than a drag.
        touch(MotionEvent.ACTION_DOWN, 300, 120);
        nextTap();
        touch(MotionEvent.ACTION_UP, 300, 120);
        // Advances the main looper's clock by the 500 ms the spin takes before the menu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("menu", () -> FloatDialog.dialog != null && FloatDialog.dialog.isShowing());
        // The menu opens before the account request is answered; waiting for the account text
        // keeps later reads from seeing empty fields.
        waitFor("account info", () -> !menuText("tv_peldadex_account").isEmpty());
    }

    private View menuView(String name) {
        // Looks up in the float menu, not in the latest dialog, since other dialogs can open on
        // top of it.
        return FloatDialog.dialog.findViewById(id(name));
    }

    private String menuText(String name) {
        return ((TextView) menuView(name)).getText().toString();
    }

    private String dialogText(String name) {
        return ((TextView) dialogView(name)).getText().toString();
    }

    private void type(String name, String value) {
        ((EditText) dialogView(name)).setText(value);
    }

    private void tap(String name) {
        // Cleared before every tap so consecutive taps in one test are each handled.
        nextTap();
        dialogView(name).performClick();
    }

    private void submitShows(String button, String toast) {
        menuView(button).performClick();
        // Each check is answered by a toast alone, read right after the click with no wait.
        assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
    }

    /** The sign-in or picker screen answers OK with data; the result reaches the SDK through the shell. */
    private void answer(IntentForResult started, Intent data) {
        // Delivers the result to the activity, whose onActivityResult passes it on to the SDK;
        // idle then runs what that posts.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** A request to the stand-in server as the SDK sends it (test setup and checks). */
    private JSONObject post(String path, String form) {
        try {
            // setDoOutput makes HttpURLConnection send a POST; the body is the form string as
            // given, encoded as UTF-8.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                // The whole answer is read and parsed as one JSON object; a non-JSON answer fails
                // here.
                return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            }
        } catch (Exception e) {
            // Wraps any failure so callers in tests and lambdas need no checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
