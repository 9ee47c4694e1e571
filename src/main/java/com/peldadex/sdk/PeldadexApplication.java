package com.peldadex.sdk;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's Application. It keeps the application context so the prefs store works before an
 * activity is handed to the SDK.
 */
public class PeldadexApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /** null until the application was created **/
    public static Context getContext() {
        return mContext;
    }
}
