package com.peldadex.sdk.myinterface;

import java.util.HashMap;

/**
 * Local prices of store products: sku id to its price text.
 */
public interface OnSkuPriceInfoListenter {
    void onSuccess(HashMap<String, String> map);

    void onField(String msg);
}
