// Stand-in for IronSource's rewarded video: no ad is ready before init; after init one is ready
// (availability changed true). Showing it calls the listener on the main looper as a watched video
// does: opened, started, ended, rewarded with the placement, closed. While it plays no other ad is
// ready; after the close the next one is (availability changed true again).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {

    private static final String TAG = "IronSource";

    private static RewardedVideoListener rewardedVideoListener;
    private static boolean videoReady;
    private static String userId;

    private IronSource() {
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** The host has no advertising id. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public static synchronized void init(Activity activity, String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "init without an app key");
            return;
        }
        Log.i(TAG, "init appKey=" + appKey + " userId=" + userId);
        adLoaded();
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return videoReady;
    }

    public static synchronized void showRewardedVideo(final String placementName) {
        final boolean ready = videoReady;
        videoReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = listener();
                if (!ready) {
                    if (listener != null) {
                        listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                    }
                    return;
                }
                if (listener != null) {
                    Placement placement = new Placement(placementName);
                    listener.onRewardedVideoAvailabilityChanged(false);
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoAdStarted();
                    listener.onRewardedVideoAdEnded();
                    listener.onRewardedVideoAdRewarded(placement);
                    listener.onRewardedVideoAdClosed();
                }
                adLoaded();
            }
        });
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    // The next ad is ready; the listener hears it on the main looper.
    private static synchronized void adLoaded() {
        videoReady = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = listener();
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    private static synchronized RewardedVideoListener listener() {
        return rewardedVideoListener;
    }
}
