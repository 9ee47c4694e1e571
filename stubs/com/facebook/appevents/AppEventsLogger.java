// Stand-in for the Facebook SDK's AppEventsLogger: logs each event and its values with
// android.util.Log (tag AppEventsLogger).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /**
     * The context is ignored and nothing leaves the device, unlike the SDK, whose logger sends the
     * events to Facebook.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + describe(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + describe(parameters));
    }

    private static String describe(Bundle parameters) {
        if (parameters == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : parameters.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(parameters.get(key));
        }
        return sb.append('}').toString();
    }
}
