// Stand-in for AppsFlyer's AppsFlyerLib: init, startTracking and trackEvent log what they get with
// android.util.Log (tag AppsFlyerLib).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;

    private String devKey;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * Keeps only the key: the conversion listener is never called, where AppsFlyer reports
     * attribution to it.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        Log.i(TAG, "init devKey=" + key);
        return this;
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking devKey=" + devKey);
    }

    /**
     * Only logs; no event is sent anywhere.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
