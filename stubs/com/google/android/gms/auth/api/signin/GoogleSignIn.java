// Stand-in for Google sign-in's GoogleSignIn: the sign-in screen (action ACTION_SIGN_IN) answers
// with EXTRA_ID and EXTRA_EMAIL; a result without an id (a cancel) makes
// getSignedInAccountFromIntent fail with ApiException. The last signed-in account is kept in
// memory until sign-out or revoke.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";

    static final int STATUS_SIGN_IN_REQUIRED = 4;
    static final int STATUS_SIGN_IN_CANCELLED = 16;

    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** A signed-in account holds every scope it is asked for. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            return Task.forException(new ApiException(STATUS_SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL));
        synchronized (GoogleSignIn.class) {
            lastAccount = account;
        }
        return Task.forResult(account);
    }

    static synchronized void forgetAccount() {
        lastAccount = null;
    }
}
