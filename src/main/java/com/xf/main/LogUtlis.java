/*
 * Writes info-level messages to Android's log under one fixed tag.
 */
package com.xf.main;

import android.util.Log;

public class LogUtlis
{
    public static final String TAG ="XF_GAME";
    public static void log(String msg){
        Log.i(TAG, msg);
    }
}
