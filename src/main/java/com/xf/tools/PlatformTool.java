/*
 * Reads the PluginConfig.json asset into one string and returns the named top-level entry, falling
 * back to an empty string on any read or parse failure.
 */
package com.xf.tools;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PlatformTool {

    // 获取公共 PluginConfig 配置信息
    public static String GetCommonDataByTagName(String name){
        String value = "";
        try {
            String jsonData = getJson();
            JSONObject jsonObject = new JSONObject(jsonData);
            // Throws JSONException for a missing key; the catch below leaves value as the empty
            // string.
            value = jsonObject.getString(name);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(value == null){
            value = "";
        }
        return value;
    }

    private static String getJson(){
        StringBuilder sb = new StringBuilder();
        AssetManager am = ActivityTool.getActivity().getAssets();
        String jsonPath = "PluginConfig.json";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(jsonPath)))) {
            String line;
            while((line=br.readLine())!=null){
                sb.append(line);
            }
        }catch(IOException e) {
            e.printStackTrace();
            // Drops any partly read content, so a failed read yields an empty string, which then
            // fails to parse.
            sb.delete(0, sb.length());
        }
        return sb.toString().trim();
    }
}
