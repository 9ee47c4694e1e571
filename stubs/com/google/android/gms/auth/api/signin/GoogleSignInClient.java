// Stand-in for Google sign-in's GoogleSignInClient: gives the sign-in screen's intent, signs in
// silently with the last account, and signs out / revokes (forgetting the last account).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) {
            return Task.forException(new ApiException(GoogleSignIn.STATUS_SIGN_IN_REQUIRED, "Sign in required"));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetAccount();
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.forgetAccount();
        return Task.forResult(null);
    }
}
