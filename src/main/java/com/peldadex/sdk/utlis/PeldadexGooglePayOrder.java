/*
 * Thin wrappers that write, read, list and delete order entries in the PeldadexOrderIdData store
 * through PeldadexUserDataUtlis. Every method uses that same store name.
 */
package com.peldadex.sdk.utlis;

import java.util.Map;

/**
 * Keeps order data as key/value pairs in the PeldadexOrderIdData store.
 */
public class PeldadexGooglePayOrder {
    private static String ORDERID_NAME = "PeldadexOrderIdData";


    // 本地存储订单数据
    public static void WritePayOrderData(String key, String value) {
        PeldadexUserDataUtlis.put(ORDERID_NAME, key, value);
    }


    // 本地读取单个订单数据
    public static String ReadPayOrderData(String key) {
        // A missing key yields the default "". Concatenating with "" turns whatever get returns
        // into a String.
        return PeldadexUserDataUtlis.get(ORDERID_NAME, key,
                "") + "";
    }

    // 本地读取所有订单数据
    public static Map<String, ?> ReadPayOrderDataAll() {
        return PeldadexUserDataUtlis.getAll(ORDERID_NAME);
    }

    // 清除单个订单数据
    public static void DeletePayOrderData(String key) {
        PeldadexUserDataUtlis.remove(ORDERID_NAME, key);
    }
}
