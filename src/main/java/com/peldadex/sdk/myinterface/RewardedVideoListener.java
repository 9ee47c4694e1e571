package com.peldadex.sdk.myinterface;

/**
 * Result of a rewarded video: true when the video was watched to its reward.
 */
public interface RewardedVideoListener {
    void onPlayVideoCompletedWithResult(Boolean isPlayVideoCompleted);
}
