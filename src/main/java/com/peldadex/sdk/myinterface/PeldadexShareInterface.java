/*
 * Three callbacks report how a share ended: done, cancelled or failed, without details.
 */
package com.peldadex.sdk.myinterface;

/**
 * Result of PeldadexSdk.onShare.
 */
public interface PeldadexShareInterface {
    void ShareSuccess();

    void ShareCancel();

    void ShareFailed();
}
