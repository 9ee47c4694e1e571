/*
 * Static UI helpers: the status bar height read by reflection on the platform's internal dimension
 * class, rounded dp-to-pixel conversion, a one-second click throttle shared by every caller, and
 * formatting of a timestamp string given in seconds as a date.
 */
package com.peldadex.sdk.utlis;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PeldadexFloatUtil {

    public static int getStatusBarHeight(Activity mActivity) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
            // Any reflection or lookup failure is printed, and the method returns 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resourceId = (Integer) field.get(obj);
            statusBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * There is one timestamp for the whole process. It starts at 0, so the first call returns
     * false.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Calls exactly 1000 ms apart still count as fast. The time is updated even on a rejected
        // click, so taps every 900 ms stay rejected indefinitely.
        if ((curClickTime - lastClickTime) <= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    public static String timeStamp2Date(String timestampString, String formats) {
        // Null, empty, the literal text "null" and "0" all give an empty string. Other non-numeric
        // text makes Long.valueOf throw NumberFormatException.
        if(timestampString == null || timestampString.isEmpty() ||
                timestampString.equals("null") || "0".equals(timestampString)){

            return "";
        }

        String formatss = "yyyy-MM-dd HH:mm:ss";
        if(formats == null || formats.isEmpty()){
            formatss = "yyyy-MM-dd HH:mm:ss";
        }else{
            formatss = formats;
        }
        // The timestamp is in seconds; append "000" to get milliseconds
        Long timestamp = Long.valueOf(timestampString+"000");
        // Formatting uses the device's default locale and time zone. For example, the input
        // "1700000000" becomes 1700000000000 ms.
        String date = new SimpleDateFormat(formatss).format(new Date(timestamp));
        return date;
    }

}
