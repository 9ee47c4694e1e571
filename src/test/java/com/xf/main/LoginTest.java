/*
 * Drives the SDK's login screens through Robolectric the way a user would. Each test opens a
 * dialog with a tap, types into fields found by resource name, and taps buttons. It then waits for
 * either a toast or a new loginBack call to the page. Views are looked up by name through
 * PeldadexGetIDUtlis, so the same helpers work on dialogs, popups and window views. Every click
 * goes through tap, which calls the harness's nextTap first. Checks that follow asynchronous work
 * use waitFor rather than asserting at once.
 */
package com.xf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

public class LoginTest extends AppHarness {

    @Test
    public void guestLoginAnswersPageThenAsksFloatSwitch() {
        String js = loginAsGuest();
        // The page must get loginBack with two non-empty quoted values and a third value of 20001;
        // openId later takes the first of these.
        assertTrue(js, js.matches("javascript:loginBack\\(\"[^\"]+\",\"[^\"]+\",\"20001\"\\)"));
        // visitor status "no guest yet": a loading dialog without the upgrade link, closed at the end
        Dialog loading = lastShown("img_pgbar");
        // The loading dialog may no longer be the latest one, so lastShown searches every shown
        // dialog from newest back.
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, in(loading, "tv_upgrade").getVisibility());
        // The float ball is added to the window manager rather than shown as a dialog, so it is
        // found by scanning window views and waited for.
        waitFor("float ball", () -> floatBallShown());

        // the device's guest again: same account, and the loading dialog offers the upgrade
        Dialog login = openLogin();
        // Getting the same openId as the first guest login proves the stored guest account is
        // reused, not created again.
        assertEquals(openId(js), loginBack(() -> tap(login, "rl_peldadex_guest")));
        assertEquals(View.VISIBLE, in(lastShown("img_pgbar"), "tv_upgrade").getVisibility());
    }

    @Test
    public void quickLoginReusesStoredDeviceUin() {
        PeldadexSdk sdk = PeldadexSdk.getInstance(activity);
        // With no account stored yet, onLogin(true) still shows the login dialog, which is
        // dismissed without logging in.
        nextTap();
        sdk.onLogin(true);
        awaitDialog("rl_peldadex_guest").dismiss();

        String account = signUp("", "quick001", "secret01");
        nextTap();
        // Once signUp has stored an account, the same call sends loginBack directly, and the
        // latest dialog is left closed.
        assertEquals(account, loginBack(() -> sdk.onLogin(true)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginDialogLinksAgreementAndClose() {
        // The default locale is restored in finally, so a failed assertion cannot leave later
        // tests running under Taiwan's locale.
        Locale before = Locale.getDefault();
        Dialog login = openLogin();
        try {
            // link strips the host prefix, so only the page file is compared: _en pages under the
            // starting locale, _tc pages under Taiwan.
            assertEquals("agreement_en.html", link(login, "peldadex_terms_of_service"));
            assertEquals("policy_en.html", link(login, "peldadex_privacy_policy"));
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("agreement_tc.html", link(login, "peldadex_terms_of_service"));
            assertEquals("policy_tc.html", link(login, "peldadex_privacy_policy"));
        } finally {
            Locale.setDefault(before);
        }

        // After one tap on the checkbox, each of the five entry buttons must answer only with the
        // agreement toast instead of acting.
        tap(login, "peldadex_checkbox");
        for (String button : new String[]{"rl_peldadex_login", "rl_peldadex_sign_up", "rl_peldadex_guest",
                "rl_peldadex_google", "rl_peldadex_facebook"}) {
            expectToast("Peldadex_please_read_agree", () -> tap(login, button));
        }

        tap(login, "rl_peldadex_close");
        assertFalse(login.isShowing());
    }

    @Test
    public void accountLoginRulesAndServerCodes() {
        String account = signUp("", "player01", "secret01");
        Dialog form = openAccountLogin();
        // signUp both registered and logged in, so the account form opens prefilled with that
        // account.
        assertEquals("player01", field(form, "etx_peldadex_account"));

        // Each call changes one input and expects the toast named for that case: wrong password,
        // unknown account, bad characters, short password.
        signIn(form, "player01", "secret02", "Peldadex_Password_error");
        signIn(form, "nobody01", "secret01", "Peldadex_Invalid_account");
        signIn(form, "player!1", "secret01", "Peldadex_Psd_Characters");
        signIn(form, "player01", "abc", "Peldadex_Psd_Number");
        // code 2 (empty) cannot come from the form, whose rules stop empty fields
        expectToast("Peldadex_Account_password_cannot_be_empty", () -> PeldadexSdk.mPeldadexNetwork.PeldadexLogin("", ""));

        // The account field still holds player01 from the last signIn, so only the password has to
        // be corrected.
        type(form, "etx_peldadex_password", "secret01");
        assertEquals(account, loginBack(() -> tap(form, "btn_peldadex_sign_in")));
        assertFalse(form.isShowing());
    }

    @Test
    public void savedAccountsPickRemoveAndShowPassword() {
        signUp("", "first001", "pass0001");
        signUp("", "second01", "pass0002");
        Dialog form = openAccountLogin();
        // With two accounts saved, the form is prefilled with the most recently registered one.
        assertEquals("second01", field(form, "etx_peldadex_account"));

        ListView list = savedAccounts(form);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds first001, so the list puts the newest account at row 0.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("first001", ((TextView) in(first, "account_textview")).getText().toString());
        // Picking a row fills the password as well, so saved accounts keep their passwords.
        list.performItemClick(first, 1, 1);
        assertEquals("first001", field(form, "etx_peldadex_account"));
        assertEquals("pass0001", field(form, "etx_peldadex_password"));

        list = savedAccounts(form);
        // Row 0 is second01; after deleting it and reopening the form, the prefill falls back to
        // first001, so the deletion persists.
        in(list.getAdapter().getView(0, null, list), "delete_account_rl").performClick();
        form.dismiss();
        form = openAccountLogin();
        assertEquals("first001", field(form, "etx_peldadex_account"));

        EditText password = (EditText) in(form, "etx_peldadex_password");
        // Each tap on the show control toggles between showing the password in plain text and
        // masking it.
        tap(form, "rl_peldadex_password_show");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(form, "rl_peldadex_password_show");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void signUpRulesRegisterAndServerCodes() {
        Dialog form = openSignUp();
        ImageView hint = (ImageView) in(form, "img_hint");
        register(form, "", "new!user", "secret01", "Peldadex_Psd_Characters");
        // The hint image appears with the character-rule toast and is gone again once a later
        // attempt fails on the email instead.
        assertEquals(View.VISIBLE, hint.getVisibility());
        register(form, "", "newuser1", "abc", "Peldadex_Psd_Number");
        register(form, "mail@", "newuser1", "secret01", "Peldadex_Email_Invaild");
        assertEquals(View.GONE, hint.getVisibility());
        fill(form, "new@mail.example", "newuser1", "secret01");
        // A valid form registers and logs in; the returned openId is not needed here, only that
        // loginBack arrived and the form closed.
        loginBack(() -> tap(form, "btn_peldadex_upgrade"));
        assertFalse(form.isShowing());

        Dialog again = openSignUp();
        register(again, "", "newuser1", "secret01", "Peldadex_Account_already_exists");
        register(again, "new@mail.example", "newuser2", "secret01", "Peldadex_mail_address_already_exists");
        server.set("register.limit", "1");
        // With the limit set to one and one account already registered, a new account name gets
        // the limit toast.
        register(again, "", "newuser2", "secret01", "Peldadex_reached_limit");
        // codes 1 and 2 cannot come from the form, whose rules stop such input first
        expectToast("Peldadex_Registration_failed", () -> PeldadexSdk.mPeldadexNetwork.PeldadexRegister("newuser3", "secret01", "a@b"));
        expectToast("Peldadex_Account_password_cannot_be_empty", () -> PeldadexSdk.mPeldadexNetwork.PeldadexRegister("", "", ""));
    }

    @Test
    public void resetPasswordWithMailedCodeThenLogsIn() {
        String account = signUp("reset@mail.example", "reset001", "oldpass1");
        Dialog login = openAccountLogin();
        tap(login, "tv_peldadex_find_password");
        Dialog form = awaitDialog("btn_peldadex_comfirm");

        // A malformed address and a well-formed address that isn't the account's email each get
        // their own toast before any code is sent.
        type(form, "etx_peldadex_reste_email", "reset@");
        expectToast("Peldadex_Please_enter_the_correct_email_address", () -> tap(form, "btn_peldadex_reste_get_code"));
        type(form, "etx_peldadex_reste_email", "other@mail.example");
        expectToast("Peldadex_Please_enter_the_correct_email", () -> tap(form, "btn_peldadex_reste_get_code"));
        type(form, "etx_peldadex_reste_email", "reset@mail.example");
        tap(form, "btn_peldadex_reste_get_code");
        View getCode = in(form, "btn_peldadex_reste_get_code");
        // Asking for a code must both record a code on the server and disable the button for its
        // countdown.
        waitFor("code mailed, countdown", () -> server.lastCode("reset@mail.example") != null && !getCode.isEnabled());

        type(form, "etx_peldadex_reste_password", "newpass1");
        expectToast("Peldadex_Verification_code_cannot_be_empty", () -> tap(form, "btn_peldadex_comfirm"));
        type(form, "etx_peldadex_reste_code", "000000");
        // A wrong code is refused; the code the server recorded then resets the password and logs
        // in as the same account.
        expectToast("Peldadex_Changed_failure", () -> tap(form, "btn_peldadex_comfirm"));
        type(form, "etx_peldadex_reste_code", server.lastCode("reset@mail.example"));
        assertEquals(account, loginBack(() -> tap(form, "btn_peldadex_comfirm")));
        assertFalse(form.isShowing());
    }

    @Test
    public void googleAndFacebookLoginAndCancel() {
        signInWith("rl_peldadex_google", new Intent().putExtra("id", "g1001").putExtra("email", "g@mail.example"));
        signInWith("rl_peldadex_facebook", new Intent().putExtra("id", "f1001").putExtra("name", "F"));
    }

    @Test
    public void loadingDialogAnimatesAndItsUpgradeLinkUpgradesTheGuest() {
        // A guest must be logged in first, so the upgrade link has an account to upgrade.
        String guest = openId(loginAsGuest());
        PeldadexSdk.openLoading(false);
        Dialog plain = awaitDialog("img_pgbar");
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) in(plain, "img_pgbar")).getDrawable();
        // Looping the main thread for 100 ms lets the frame animation start before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(frames.isRunning());
        assertEquals(View.GONE, in(plain, "tv_upgrade").getVisibility());
        PeldadexSdk.closeLoading();
        // The dismissal is checked only after idle, so it may be posted rather than done inside
        // closeLoading.
        idle();
        assertFalse(plain.isShowing());

        PeldadexSdk.openLoading(true);
        Dialog offer = awaitDialog("tv_upgrade");
        // Tapping the upgrade link closes the loading dialog and opens the sign-up form with its
        // button relabelled.
        tap(offer, "tv_upgrade");
        assertFalse(offer.isShowing());
        Dialog form = awaitDialog("btn_peldadex_upgrade");
        assertEquals(text("Peldadex_Login_Loading_upgrade"), field(form, "btn_peldadex_upgrade"));
        fill(form, "", "upgrade1", "secret01");
        // Upgrading keeps the guest's openId instead of creating a new account.
        assertEquals(guest, loginBack(() -> tap(form, "btn_peldadex_upgrade")));
    }

    // ---- helpers ----

    private Dialog openLogin() {
        // nextTap runs before onLogin, as it does before every click in tap.
        nextTap();
        page.onLogin();
        // Only the main login dialog has the guest button, so that view identifies it.
        return awaitDialog("rl_peldadex_guest");
    }

    private Dialog openAccountLogin() {
        tap(openLogin(), "rl_peldadex_login");
        return awaitDialog("btn_peldadex_sign_in");
    }

    private Dialog openSignUp() {
        tap(openLogin(), "rl_peldadex_sign_up");
        return awaitDialog("btn_peldadex_upgrade");
    }

    /** Signs up through the login dialog, which then logs in; returns the account's openId. */
    private String signUp(String email, String account, String password) {
        Dialog form = openSignUp();
        // Empty strings are typed as-is, so an empty email leaves that field blank.
        fill(form, email, account, password);
        return loginBack(() -> tap(form, "btn_peldadex_upgrade"));
    }

    private void fill(Dialog form, String email, String account, String password) {
        type(form, "etx_peldadex_email", email);
        type(form, "etx_peldadex_account", account);
        type(form, "etx_peldadex_password", password);
    }

    private void register(Dialog form, String email, String account, String password, String toast) {
        fill(form, email, account, password);
        expectToast(toast, () -> tap(form, "btn_peldadex_upgrade"));
    }

    private void signIn(Dialog form, String account, String password, String toast) {
        // The email field is not touched; only the account and password change between attempts.
        type(form, "etx_peldadex_account", account);
        type(form, "etx_peldadex_password", password);
        expectToast(toast, () -> tap(form, "btn_peldadex_sign_in"));
    }

    /** The sign-in screen cancelled gives the failure toast; answered, it logs in. */
    private void signInWith(String button, Intent answer) {
        Dialog login = openLogin();
        tap(login, button);
        // The started sign-in request is taken from the activity so that receiveResult can answer
        // that exact request.
        IntentForResult cancelled = shadowOf(activity).getNextStartedActivityForResult();
        expectToast("Peldadex_Signed_failure",
                () -> shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null));
        // A cancelled sign-in leaves the login dialog open for another try.
        assertTrue(login.isShowing());
        tap(login, button);
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        loginBack(() -> shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, answer));
        assertFalse(login.isShowing());
    }

    private ListView savedAccounts(Dialog form) {
        // The saved-account list is a popup window rather than a dialog, so it is fetched from the
        // application's shadow.
        tap(form, "rl_peldadex_account");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) in(popup.getContentView(), "select_listview");
    }

    /** Runs the action and returns the openId of the new loginBack call it leads to. */
    private String loginBack(Runnable action) {
        // The call seen before the action is kept, so that an earlier loginBack still on the page
        // cannot satisfy the wait.
        String before = lastJs();
        action.run();
        waitFor("loginBack", () -> lastJs().startsWith("javascript:loginBack(") && !lastJs().equals(before));
        return openId(lastJs());
    }

    /**
     * Splitting on quotes puts the first quoted argument at index 1; for example,
     * loginBack("u1","t","20001") gives u1.
     */
    private static String openId(String js) {
        return js.split("\"")[1];
    }

    private void expectToast(String name, Runnable action) {
        // The toast count is taken first, so a toast that was already showing cannot pass; the
        // latest text is then compared with the string resource of that name.
        int count = ShadowToast.shownToastCount();
        action.run();
        waitFor(name, () -> ShadowToast.shownToastCount() > count);
        assertEquals(text(name), ShadowToast.getTextOfLatestToast());
    }

    private Dialog awaitDialog(String viewName) {
        // The latest dialog must be showing and hold the view, so a closing dialog or some other
        // latest dialog is not mistaken for the one wanted.
        waitFor(viewName, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && in(ShadowDialog.getLatestDialog(), viewName) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The last dialog shown in this test that holds the view. */
    private Dialog lastShown(String viewName) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs newest first and fails the test if no shown dialog holds the view.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (in(shown.get(i), viewName) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with " + viewName);
    }

    private boolean floatBallShown() {
        // The window manager's shadow lists views added directly to the window, which is where the
        // float ball lives.
        return ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().stream()
                .anyMatch(v -> in(v, "iv_peldadex_float") != null);
    }

    private void tap(Dialog dialog, String name) {
        nextTap();
        in(dialog, name).performClick();
    }

    /** Taps a link; returns the page it opens under http://www.gamesite.example/docs/. */
    private String link(Dialog dialog, String name) {
        tap(dialog, name);
        // getNextStartedActivity consumes the started intent, so each link call reads the page its
        // own tap opened.
        return shadowOf(activity).getNextStartedActivity().getDataString().replace("http://www.gamesite.example/docs/", "");
    }

    private void type(Dialog dialog, String name, String value) {
        ((EditText) in(dialog, name)).setText(value);
    }

    /**
     * This also reads button labels, since buttons are TextViews, as used for the relabelled
     * upgrade button.
     */
    private String field(Dialog dialog, String name) {
        return ((TextView) in(dialog, name)).getText().toString();
    }

    private View in(Dialog dialog, String name) {
        // The id is resolved by name at run time; a dialog without that view gives null, and
        // awaitDialog and lastShown rely on that null.
        return dialog.findViewById(PeldadexGetIDUtlis.getId(activity, name));
    }

    private View in(View view, String name) {
        return view.findViewById(PeldadexGetIDUtlis.getId(activity, name));
    }
}
