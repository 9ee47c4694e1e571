package com.peldadex.sdk.service;

import android.app.Activity;

import com.peldadex.sdk.view.FloatView;

/**
 * Single owner of the float ball: at most one FloatView is shown at a time.
 */
public class FloatPresentImpl {
    private static FloatPresentImpl mFloatPresent;
    private FloatView mFloatView;
    private Activity mActivity;

    public static synchronized FloatPresentImpl getInstance() {
        if (mFloatPresent == null) {
            mFloatPresent = new FloatPresentImpl();
        }
        return mFloatPresent;
    }

    /**
     * Shows the ball over activity, replacing a ball shown before. Runs on the UI thread, so it
     * may be called from a request's worker thread.
     */
    public void showFloatBtn(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFloatView();
                mActivity = activity;
                mFloatView = new FloatView(activity);
            }
        });
    }

    /**
     * Removes the ball, if one is shown.
     */
    public void destoryFloat() {
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFloatView();
            }
        });
    }

    private synchronized void removeFloatView() {
        if (mFloatView != null) {
            mFloatView.removeAllWindow();
            mFloatView = null;
        }
        mActivity = null;
    }
}
