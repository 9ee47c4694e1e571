package com.peldadex.sdk.myinterface;

/**
 * Listener a game can register with PeldadexSdk.setGAM_RewardedVideoListener. The SDK only keeps
 * it; no callback is made on it.
 */
public interface GAM_RewardedVideoListener {
}
