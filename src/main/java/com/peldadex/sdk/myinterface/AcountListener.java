/*
 * Callbacks reporting whether an account switch succeeded or failed; neither carries data.
 */
package com.peldadex.sdk.myinterface;

/**
 * Result of PeldadexSdk.AccountSwitch.
 */
public interface AcountListener {
    void AccountSwitchSuccess();

    void AccountSwitchError();
}
