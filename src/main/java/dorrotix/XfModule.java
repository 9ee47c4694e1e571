/*
 * Connects a script-driven game page, reached through XfBridge, to PeldadexSdk. A host activity is
 * set first through SetActivity, and each SDK call here passes it to PeldadexSdk.getInstance. The
 * lifecycle methods forward Android callbacks unchanged, while onInit registers listeners that
 * turn SDK results (login, account switch, payment, rewarded video) into javascript: strings sent
 * back through XfBridge.onAndroidToJs. Requests from script arrive as JSON strings; most are
 * parsed and handed to the SDK inside activity.runOnUiThread, while onTrack and onExit call the
 * SDK on the caller's thread.
 */
package dorrotix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.bean.ErrorMsg;
import com.peldadex.sdk.bean.PayInfo;
import com.peldadex.sdk.bean.UserInfo;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.OnSkuPriceInfoListenter;
import com.peldadex.sdk.myinterface.RewardedVideoListener;
import com.peldadex.sdk.myinterface.PeldadexSdkListener;
import com.alibaba.fastjson.JSON;
import com.xf.main.LogUtlis;
import com.xf.main.XfBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XfModule {
    private int toutiaoId = 0;
    protected Activity activity;
    public XfModule() {
    }

    /**
     * The stored activity is used by every later SDK call; methods that call
     * activity.runOnUiThread throw NullPointerException if this was never called.
     */
    public void SetActivity(Activity val) {activity = val;}

    public void onStart() {
        PeldadexSdk.getInstance(activity).onStart();
    }

    /**
     * Besides forwarding onCreate, this switches on the SDK's own log printing.
     */
    public void onCreate() {
        PeldadexSdk.getInstance(activity).onCreate();
        PeldadexSdk.getInstance(activity).setPrintLog(true);
    }

    public void onRestart() {
        PeldadexSdk.getInstance(activity).onRestart();
    }

    public void onResume() {
        PeldadexSdk.getInstance(activity).onResume();
    }

    public void onPause() {
        PeldadexSdk.getInstance(activity).onPause();
    }

    public void onStop() {
        PeldadexSdk.getInstance(activity).onStop();
    }

    public void onDestroy() {
        PeldadexSdk.getInstance(activity).onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PeldadexSdk.getInstance(activity).onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PeldadexSdk.getInstance(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        PeldadexSdk.getInstance(activity).onNewIntent(intent);
    }

    /**
     * Login, switch, payment and rewarded-video results only reach script through the listeners
     * registered here, so this must run before those requests are made.
     */
    public void onInit() {
        PeldadexSdk.getInstance(activity).setPeldadexSdkListener(new PeldadexSdkListener() {
            @Override
            public void SdkLoginSuccess(UserInfo userInfo, boolean isRealName) {
                String openId = userInfo.getOpenId();
                String token = userInfo.getToken();
                JSONObject loginJs = new JSONObject();
                try {
                    loginJs.putOpt("account", openId);
                    loginJs.putOpt("token", token);
                    loginJs.putOpt("sdkid", Constant.SdkId);
                    // The arguments are quoted string literals, e.g. openId abc and token t1 give
                    // javascript:loginBack("abc","t1","<SdkId>") with the value of Constant.SdkId
                    // in the last slot.
                    XfBridge.onAndroidToJs("javascript:loginBack(\"" + userInfo.getOpenId() + "\",\"" + userInfo.getToken() + "\",\"" + Constant.SdkId + "\")");
                    // the token is masked so it does not end up in the log
                    LogUtlis.log("javascript:loginBack(\"" + userInfo.getOpenId() + "\",\"***\",\"" + Constant.SdkId + "\")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void SdkLoginError(ErrorMsg msg) {
            }

            @Override
            public void SdkSwitchSuccess() {
                // Script is told only that a switch happened; it gets no new account data here and
                // should expect a fresh loginBack for that.
                XfBridge.onAndroidToJs("javascript:switchAccount()");
            }

            @Override
            public void SdkSwitchError(ErrorMsg msg) {
            }

            @Override
            public void SdkLogoutSuccess() {
            }

            @Override
            public void SdkLogoutError(ErrorMsg msg) {
            }

            @Override
            public void SdkPaySuccess(PayInfo payInfo) {

                // Script's onPaySuccess gets no arguments; the PayInfo only goes to the log.
                LogUtlis.log("支付成功：" + payInfo);
                XfBridge.onAndroidToJs("javascript:onPaySuccess()");
            }

            @Override
            public void SdkPayError(ErrorMsg msg) {
            }

            @Override
            public void SdkBackstagePush(Intent intent) {

            }
        });
        PeldadexSdk.getInstance(activity).setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onPlayVideoCompletedWithResult(Boolean isPlayVideoCompleted) {
                try {
                    JSONObject videoJs = new JSONObject();
                    if (isPlayVideoCompleted) {
                        videoJs.putOpt("result", "success");
                    } else {
                        videoJs.putOpt("result", "fail");
                    }
                    // The JSONObject is inlined as an object literal, e.g.
                    // javascript:OnRewardVideoAdBack({"result":"success"}), or "fail" when the
                    // video was not completed.
                    XfBridge.onAndroidToJs("javascript:OnRewardVideoAdBack(" + videoJs + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    public void onLogin() {
        // The SDK login is started on the UI thread with false as its only argument; the outcome
        // arrives later through SdkLoginSuccess.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                PeldadexSdk.getInstance(XfModule.this.activity).onLogin(false);
            }
        });
    }

    public void onLogout() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                PeldadexSdk.getInstance(XfModule.this.activity).onLogout();
                LogUtlis.log("退出");
            }
        });
    }

    /**
     * Expects a JSON object. itemId is the product id and money the price; extra, serverName and
     * roleName become the order's cpExt, serverName and roleName, and count is passed last. A
     * missing key becomes an empty string. Malformed JSON only prints a stack trace, and script
     * gets no reply.
     */
    public void onPay(String data) {
        LogUtlis.log("支付" + data);
        // Parsing happens inside the Runnable, so onPay returns before the JSON is read and any
        // error appears later on the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject p_resultJO = new JSONObject(data);

                    String productId = p_resultJO.optString("itemId");
                    String price = p_resultJO.optString("money");
                    String count = p_resultJO.optString("count");
                    String extra = p_resultJO.optString("extra");
                    String serverName = p_resultJO.optString("serverName");
                    String roleName = p_resultJO.optString("roleName");

                    PeldadexSdk.getInstance(XfModule.this.activity).onPay(productId, price, extra, serverName, roleName, count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Expects a JSON object with revenue and currency strings, which go straight to the SDK's
     * PaySuccess; a missing key becomes an empty string.
     */
    public void onPaySuccess(String data) {
        LogUtlis.log("支付汇报" + data);
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject p_resultJO = new JSONObject(data);

                    String revenue = p_resultJO.optString("revenue");
                    String currency = p_resultJO.optString("currency");


                    PeldadexSdk.getInstance(XfModule.this.activity).PaySuccess(revenue, currency);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Expects {"data":"id1,id2"}: the comma-separated product ids are looked up in the SDK, and
     * script later receives initPaydataCallBack with an object that maps each id to its local
     * price text.
     */
    public void initPayData(String data) {
        LogUtlis.log(data);
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject p_resultJO = new JSONObject(data);

                    String datalist = p_resultJO.optString("data");
                    LogUtlis.log(datalist);

                    // String.split always returns at least one element, so a missing or empty data
                    // value yields a list holding one empty id instead of an empty list.
                    String[] names = datalist.split(",");

                    final List<String> skuList = new ArrayList<String>();
                    for (int i = 0; i < names.length; i++) {
                        skuList.add(names[i]);
                    }
                    LogUtlis.log(skuList.toString());

                    PeldadexSdk.getInstance(XfModule.this.activity).getManageSkuPriceInfo(skuList, new OnSkuPriceInfoListenter() {
                        @Override
                        public void onSuccess(HashMap<String, String> map) {
                            LogUtlis.log("获取本地货币符号和金额" + map.toString());
                            // skuList.get(0) cannot fail here because the split above always
                            // produced at least one id.
                            LogUtlis.log("获取本地货币符号和金额" + map.get(skuList.get(0)));

                            JSONObject skuJsData = new JSONObject();
                            for (int i = 0; i < skuList.size(); i++) {
                                try {
                                    // An id the SDK returned no price for gives null, and putOpt
                                    // adds nothing for a null value, so that id is left out of the
                                    // reply.
                                    String priceInfo = map.get(skuList.get(i));
                                    skuJsData.putOpt(skuList.get(i), priceInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            LogUtlis.log(skuJsData.toString());
                            // For ids a and b the call looks like
                            // javascript:initPaydataCallBack({"a":"<price a>","b":"<price b>"}).
                            XfBridge.onAndroidToJs("javascript:initPaydataCallBack(" + skuJsData + ")");
                        }

                        @Override
                        public void onField(String msg) {

                            LogUtlis.log("1111");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * js is parsed twice: fastjson builds the map for the tracked event, and org.json reads the
     * enterGame fields; an exception thrown by JSON.parseObject is not caught here, so no SDK call
     * is made.
     */
    public void onTrack(String data, String js) {
        com.alibaba.fastjson.JSONObject jsStr = JSON.parseObject(js);

        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : jsStr.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        // Only the event named enterGame also reports the role to the SDK, using the capitalised
        // keys ServerName and RoleName.
        if ("enterGame".equals(data)) {
            try {
                JSONObject p_resultJO = new JSONObject(js);

                String ServerName = p_resultJO.optString("ServerName");
                String RoleName = p_resultJO.optString("RoleName");

                // The role name comes before the server name in this call.
                PeldadexSdk.getInstance(activity).onEnterGame(RoleName, ServerName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Each event, enterGame included, is tracked with every top-level key and value of js.
        PeldadexSdk.getInstance(activity).onTrackEvent(data, map);
    }

    /**
     * Unlike the request methods above, exit is forwarded directly on the calling thread.
     */
    public void onExit() {
        PeldadexSdk.getInstance(activity).onExit();
    }

    public void onExtra(String data) {
        if (data.equals("onRewardVideoAd")) {
        }
    }

    /**
     * data must be valid JSON even though only isCode is read, and only for the log; a parse
     * failure means no video is requested.
     */
    public void RewardVideoAd2(String data) {
        LogUtlis.log(data);
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject p_resultJO = new JSONObject(data);
                    LogUtlis.log(p_resultJO.optString("isCode"));

                    // The placement is always DefaultRewardedVideo, and the result reaches script
                    // as OnRewardVideoAdBack through the listener set in onInit.
                    PeldadexSdk.getInstance(XfModule.this.activity).PlayAdVideoWithPlacement("DefaultRewardedVideo");
                } catch (JSONException e) {
                }
            }


        });
    }

}
