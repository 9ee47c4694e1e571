/*
 * Reports payment steps to the server and queues failed reports locally for a later batch resend.
 * WritePayData sends one step through SingleProcessReport. If the response code is not "200", or
 * the failure callback fires, it saves the step JSON under a timestamp key in the PeldadexPayData
 * store. ProcessReport joins all saved entries into one JSON array and passes it to
 * PeldadexNetwork.ProcessReport. DeletePayData clears the store.
 */
package com.peldadex.sdk.utlis;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.ProgressReportInterface;
import com.peldadex.sdk.network.PeldadexNetwork;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class PeldadexPayData {
    private static String PAY_DATA_NAME = "PeldadexPayData";


    // 上报支付步骤，上报失败时保存到本地以便之后重新上报
    public static void WritePayData(final String step, final String orderId) {
        // trackId joins PackageId, version and OpenId with '_', turning an empty part into "". For
        // example, package "p", version 12 and an empty OpenId give "p_12_".
        final String trackId = (TextUtils.isEmpty(Constant.PackageId) ? "" : Constant.PackageId) + "_" + (TextUtils.isEmpty(PlatformParam.getVersion() + "") ? "" : (PlatformParam.getVersion() + "")) + "_" + (TextUtils.isEmpty(Constant.OpenId) ? "" : Constant.OpenId);
        final JsonObject data = new JsonObject();
        data.addProperty("step", step);
        data.addProperty("trackId", trackId);
        data.addProperty("orderId", orderId);
        PeldadexNetwork peldadexNetwork = new PeldadexNetwork();
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        // The step object is added as a String, so the array holds one JSON string element rather
        // than a nested object.
        jsonArray.add(data.toString());
        peldadexNetwork.SingleProcessReport(jsonArray.toString(), new ProgressReportInterface() {
            @Override
            public void execute(UserBean user) {
                Log.i("ProcessReport",user.getErrorcode());
                Log.i("ProcessReport",user.getMessage());
                if (!"200".equals(user.getErrorcode())) {
                    // Keys are millisecond timestamps, so two failures saved in the same
                    // millisecond keep only the later one.
                    PeldadexUserDataUtlis.put(PAY_DATA_NAME, String.valueOf(new Date().getTime()), data.toString());
                }
            }
            @Override
            public void executeFailed(String message) {
                Log.i("ProcessReport",message);
                PeldadexUserDataUtlis.put(PAY_DATA_NAME, String.valueOf(new Date().getTime()), data.toString());
            }
        });
    }

    public static void ProcessReport() {
        final Map map = ReadPayDataAll();
        if (!map.isEmpty() && map != null) {
            PeldadexNetwork peldadexNetwork = new PeldadexNetwork();
            StringBuffer jsonArray = new StringBuffer();
            jsonArray.append("[");
            //遍历集合，取出每一个key,利用map完成取值
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Each stored value is already JSON object text, so joining the values with commas
                // between brackets forms a JSON array; deleteCharAt then drops the trailing comma.
                // The entries are not removed here after sending.
                jsonArray.append(map.get(key) + ",");//获取value
            }
            jsonArray.deleteCharAt(jsonArray.length() - 1);
            jsonArray.append("]");
            peldadexNetwork.ProcessReport(jsonArray.toString());
        }
    }

    // 本地读取所有支付过程数据
    public static Map<String, ?> ReadPayDataAll() {
        return PeldadexUserDataUtlis.getAll(PAY_DATA_NAME);
    }

    // 清除所有支付过程数据
    public static void DeletePayData() {
        PeldadexUserDataUtlis.clear(PAY_DATA_NAME);
    }
}
