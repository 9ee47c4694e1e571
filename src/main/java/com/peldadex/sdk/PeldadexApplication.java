package com.peldadex.sdk;

import android.app.Application;

/**
 * The SDK's Application, which the game's application extends.
 */
public class PeldadexApplication extends Application {
}
