/*
 * Builds a tracking request body in two forms at once. addParam appends each key/value pair to a
 * URL-encoded query string held in msg and also stores the pair in a map, which getJsonMsg renders
 * as a JSON object. The constructor adds version, appId and packageId first, so every message
 * starts with those three fields.
 */
package com.peldadex.sdk.network.http;

import com.peldadex.sdk.config.Constant;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackMsg {
    private String msg = null;
    private String url = null;
    private int paramIndex = 0;
    private Map<String, String> map = null;

    public TrackMsg(String url) {
        this.url = url;
        map = new HashMap<String, String>();
        addParam("version", Constant.version);
        addParam("appId", Constant.AppId);
        addParam("packageId", Constant.PackageId);
    }

    /**
     * The first pair starts msg without a leading '&'. Values containing '@' are appended without
     * encoding. A duplicate key overwrites the map entry, but msg keeps both pairs. A null value
     * still goes into the map, but the encode or contains call throws; the exception is caught and
     * printed, so msg does not get that pair.
     */
    public void addParam(String key, String value) {
        map.put(key, value);
        try {
            paramIndex++;
            if (paramIndex == 1)
                msg = key + "=" + URLEncoder.encode(value, "UTF-8");
            else if (value.contains("@"))
                msg += ("&" + key + "=" + value);
            else
                msg += ("&" + key + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getJsonMsg() {
        JSONObject obj = new JSONObject(map);
        return obj.toString();
    }

    public String getUrl() {
        return url;
    }
}
