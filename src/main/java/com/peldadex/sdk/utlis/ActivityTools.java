/*
 * Static helpers bound to one Activity, which setActivity must register before use. Toasts and
 * UI-thread posting go through that activity, and Log uses its class name as the log tag.
 * getGoogleJson reads the google-services.json asset, and json copies selected Firebase fields
 * into a shared static map. That map is returned even when reading or parsing fails partway. Both
 * toast methods restyle the toast view with the toast_frame drawable.
 */
package com.peldadex.sdk.utlis;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.peldadex.sdk.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTools {
    private static Activity mActivity;
    /**
     * Shared across calls: repeated getGoogleJson calls overwrite the same keys. After a failure,
     * the map keeps whatever earlier or partial results it already held.
     */
    private static HashMap<String, String> map = new HashMap<String, String>();

    /**
     * Fallback log tag, used when the activity's class name can't be read, for example before
     * setActivity has run.
     */
    private static String mException = "mException";

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    /**
     * 在主线程运行
     */
    public static void RunOnUiThread(Runnable runnable){
        // getActivity() returns null until setActivity is called, so this throws
        // NullPointerException before then.
        getActivity().runOnUiThread(runnable);
    }

    /**
     * 短消息
     */
    public static void ToastShort(final String str) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
                View mView = toast.getView();
                mView.setBackgroundResource(PeldadexGetIDUtlis.getDrawableId(
                        getActivity(),
                        "toast_frame"));
                toast.setView(mView);
                toast.show();
            }
        });
    }

    public static HashMap<String, String> getGoogleJson(Context mContext) {
        try {
            AssetManager amanager = mContext.getResources().getAssets();
            // 根据文件名得到数据流
            InputStream inputStream = amanager.open("google-services.json");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//实例化一个内存流
            byte[] b = new byte[1024];
            int c;
            while ((c = inputStream.read(b)) != -1) {//利用流读文件
                outputStream.write(b, 0, c);//写文件
            }
            outputStream.flush();
            // ISO-8859-1 maps each byte to exactly one char, so the bytes pass through one-to-one
            // before JSON parsing.
            String jsonString = new String(outputStream.toByteArray(), "ISO-8859-1");//实例化一个字符串
            outputStream.close();
            inputStream.close();
            // Any exception, JSONException included, is caught below, and the map is returned as
            // it stands.
            json(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Uses only the first client entry and its first api_key. Any missing field throws
     * JSONException, so only the puts that ran before the failure stay in the map.
     */
    private static void json(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        JSONObject project_info = json.getJSONObject("project_info");
        JSONArray client_array = json.getJSONArray("client");
        JSONObject client = client_array.getJSONObject(0);
        JSONObject api_key = client.getJSONArray("api_key").getJSONObject(0);
        JSONObject oauth_client = null;
        for (int i = 0; i < client.getJSONArray("oauth_client").length(); i++) {
            oauth_client = client.getJSONArray("oauth_client").getJSONObject(i);
            // stop at the oauth client with client_type 3, otherwise the last one is kept
            if (oauth_client.getInt("client_type") == 3) {
                break;
            }
        }

        map.put("ProjectId", project_info.getString("project_id"));
        map.put("ApiKey", api_key.getString("current_key"));
        map.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
        map.put("DatabaseUrl", project_info.getString("firebase_url"));
        map.put("GcmSenderId", project_info.getString("project_number"));
        // oauth_client stays null only when the oauth_client array is empty.
        if (oauth_client != null) {
            map.put("OauthId", oauth_client.getString("client_id"));
        }
    }

    /**
     * 短消息
     */
    public static void ToastGetStringShort(final String str) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getActivity(),
                        getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(getActivity(), str)), Toast.LENGTH_SHORT);
                View mView = toast.getView();
                mView.setBackgroundResource(PeldadexGetIDUtlis.getDrawableId(
                        getActivity(),
                        "toast_frame"));
                toast.setView(mView);
                toast.show();
            }
        });
    }

    /**
     * Log调试信息
     */
    public static void Log(String str) {
        // Logs only when Constant.isPrintLog is set. The catch covers the case where no activity
        // is set, because getActivity().getClass() then throws.
        if (Constant.isPrintLog) {
            try {
                Log.i(getActivity().getClass().getName(), str);
            } catch (Exception e) {
                Log.i(mException, str);
            }
        }
    }
}
