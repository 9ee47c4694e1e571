package com.peldadex.sdk.utlis;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.peldadex.sdk.bean.XfunUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local data of the SDK in SharedPreferences: the default file PeldadexUserData, or a named file
 * (PeldadexOrderIdData, PeldadexPayData ...). Values are strings.
 */
public class PeldadexUserDataUtlis {
    private static final String FILE_NAME = "PeldadexUserData";
    // saved accounts of the account login, a JSON array of XfunUser, newest first
    private static final String XFUN_LOGIN_DATA = "PeldadexXFunLoginData";

    /**
     * The current activity's store.
     */
    private static SharedPreferences getPreferences(String name) {
        return ActivityTools.getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        put(FILE_NAME, key, value);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String name, String key, String value) {
        getPreferences(name).edit().putString(key, value).apply();
    }

    public static String get(String key, String defaultValue) {
        return get(FILE_NAME, key, defaultValue);
    }

    public static String get(String name, String key, String defaultValue) {
        return getPreferences(name).getString(key, defaultValue);
    }

    public static Map<String, ?> getAll(String name) {
        return getPreferences(name).getAll();
    }

    public static void remove(String name, String key) {
        getPreferences(name).edit().remove(key).apply();
    }

    public static void clear(String name) {
        getPreferences(name).edit().clear().apply();
    }

    /**
     * The saved accounts, newest first. Never null: an empty list when none are saved.
     */
    public static List<XfunUser> ReadXFunLoginData() {
        String data = get(XFUN_LOGIN_DATA, "");
        List<XfunUser> list = new ArrayList<>();
        if (!data.isEmpty()) {
            List<XfunUser> saved = JSON.parseArray(data, XfunUser.class);
            if (saved != null) {
                list.addAll(saved);
            }
        }
        return list;
    }

    /**
     * Replaces the saved accounts with list, kept in its order.
     */
    public static void WriteXFunLoginData(List<XfunUser> list) {
        put(XFUN_LOGIN_DATA, JSON.toJSONString(list));
    }
}
