package com.peldadex.sdk.bean;

/**
 * @desc Error handed to the game by the PeldadexSdkListener error callbacks.
 */
public class ErrorMsg {
}
