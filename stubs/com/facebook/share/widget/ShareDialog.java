// Stand-in for the Facebook SDK's ShareDialog: show(content) starts a share screen for a result
// (action ACTION_SHARE with the link in EXTRA_URL, request code REQUEST_CODE). Its answer, passed
// on by the activity to the CallbackManager: RESULT_OK -> onSuccess,
// RESULT_OK with EXTRA_ERROR -> onError, any other result -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE = 20002;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content.getContentUrl() != null) {
            intent.putExtra(EXTRA_URL, content.getContentUrl().toString());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
