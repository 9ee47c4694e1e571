/*
 * Keeps one shared Context, stored by init, and serves it as a Context, a MainActivity, its assets
 * or the root content view; every getter reads that field, so init must run first.
 */
package com.xf.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.xf.main.MainActivity;

public class ActivityTool
{
    /**
     * Null until init runs; each later init call replaces it.
     */
    private static Context context = null;

    public static void init(Context c)
    {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static MainActivity getActivity()
    {
        if(context == null)
        {
            Log.i("XF_GAME", "context is null");
        }
        // Throws ClassCastException if init was given a Context that is not a MainActivity.
        return (MainActivity)context;
    }

    public static AssetManager getAssetManager()
    {
        return context.getAssets();
    }

    public static View getContentView()
    {
        FrameLayout view = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // The content frame holds the layout set by setContentView; child 0 is its root view, or
        // null if none is set.
        return view.getChildAt(0);
    }

    // 获取设备唯一标识符
    public static String GetDeviceUniqueSymbol(){
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Checked before reading the identifier, so without READ_PHONE_STATE the caller gets an
        // empty string instead of an exception.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String deviceId = telephonyManager.getDeviceId();
        if(deviceId == null){
            deviceId = "";
        }
        return deviceId;
    }



}
