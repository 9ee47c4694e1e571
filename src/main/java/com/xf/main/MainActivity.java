/*
 * Hosts the game page in a WebView and connects it to the native SDK layer. onCreate puts the
 * device id into the page address, sets up the WebView, registers JavaScriptFunction under the
 * name TSH5 and loads the page; a 3-second timer then shows the WebView and hides the splash.
 * Lifecycle callbacks are forwarded to XfBridge, and the bridge calls back into the page by
 * posting a javascript: URL to the static xfLoginHandler, which loads it into the static webview.
 * File picks requested by the page go out with request code 100 and come back in onActivityResult.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.ironsource.mediationsdk.IronSource;
import com.xf.tools.ActivityTool;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    /**
     * Static so that the static xfLoginHandler can reach it. onDestroy sets it to null, after
     * which posted scripts are dropped by the null check.
     */
    private static WebView webview;
    public ImageView splash;
    /**
     * Receives messages from XfBridge. When what is 0x0, the "data" string is loaded into the page
     * as a URL, such as javascript:onPause() sent from onPause. Other values, including 0x1, leave
     * the page as it is.
     */
    public static Handler xfLoginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x0:
                    String Data = msg.getData().getString("data");
                    if (webview == null) {
                        return;
                    }
                    webview.loadUrl(Data);
                    break;
                case 0x1:
                    break;
            }
        }

    };
    private String deviceID;
    /**
     * The concatenation writes the text deviceId=null, because deviceID is still unset here;
     * onCreate later swaps in the real id. The time value is fixed when the activity object is
     * constructed.
     */
    private String url = "https://cdn-one.example/index_androidabroad.html?channelId=20001&packageid=1000063&deviceId=" + deviceID + "&time=" + System.currentTimeMillis();
    private String urlmycard = "https://cdn-one.example/index_androidabroad.html?channelId=20003&packageid=1000065&deviceId=" + deviceID + "&time=" + System.currentTimeMillis();

    private String TestUrl = "http://cdn-one.example/sdk_test/index_androidabroad.html?channelId=20001&packageid=1000063&deviceId=" + deviceID + "&time=" + System.currentTimeMillis();
    private String TestUrl2 = "http://192.168.1.22:8080/wzcq/index_androidabroad.html?channelId=0&packageid=1000063&deviceId=" + deviceID + "&time=" + System.currentTimeMillis();
    private String TestUrl3 = "https://cdn-two.example/sdk_test/index_androidabroad.html?channelId=20003&packageid=1000065&deviceId=" + deviceID + "&time=" + System.currentTimeMillis();
    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long mExitTime = 0;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtlis.log("onCreate start");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.activity_main);
        FacebookSdk.sdkInitialize(getApplicationContext());

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webview = findViewById(R.id.webview);
        splash = findViewById(R.id.splash);

        // Runs before GetDeviceUniqueSymbol and before the page can call HideSplash, which reads
        // this activity's splash through ActivityTool.
        ActivityTool.init(this);
        deviceID = ActivityTool.GetDeviceUniqueSymbol();
        // the game url was built with the fields, before the device id was known
        url = url.replace("deviceId=null", "deviceId=" + deviceID);
        // The bridge posts these calls, so the module's onCreate and then onInit run on the main
        // looper only after this onCreate returns.
        XfBridge.getInstance(this).onCreate();
        XfBridge.getInstance(this).onInit();

        // Fallback reveal: after 3000 ms the task, running on the Timer thread, posts to the UI
        // thread to show the WebView and hide the splash, whether or not the page has already
        // called HideSplash.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 在UI线程执行的操作
                        if (webview == null) {
                            webview = findViewById(R.id.webview);

                        }
                        if (splash == null) {
                            splash = findViewById(R.id.splash);
                        }
                        // An exception from the visibility changes is logged rather than thrown on
                        // the UI thread.
                        try {
                            webview.setVisibility(View.VISIBLE);

                            splash.setVisibility(View.GONE);
                        } catch (Exception e) {
                            LogUtlis.log(e.toString());
                        }
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, 3000);
        WebSettings webset = webview.getSettings();
        // JavaScript must be on for the page to call the TSH5 interface at all.
        webset.setJavaScriptEnabled(true);
        webset.setDomStorageEnabled(true);
        webset.setAllowContentAccess(true);
        webset.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用或禁用Webview访问文件数据
        webset.setAllowFileAccess(true);
        webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置支持缩放
        webset.setSupportZoom(true);
        webset.setBuiltInZoomControls(true);
        webset.setUseWideViewPort(true);
        webset.setAppCacheEnabled(true);
        webset.setDatabaseEnabled(true);
        webset.setGeolocationEnabled(true);
        webset.setAppCacheMaxSize(Long.MAX_VALUE);
        webset.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // The page sees JavaScriptFunction as the global TSH5. Its methods are called on a WebView
        // background thread, which is why XfBridge posts their work to the main looper.
        webview.addJavascriptInterface(new JavaScriptFunction(this), "TSH5");

        webview.loadUrl(url);
        LogUtlis.log(url);
        //设置WebViewClient对象
        webview.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never handles the navigation itself: same-host
            // URLs are loaded here, and others go to another app. A URL with no host, such as
            // mailto:, gives null, which never equals the game host, so it is sent out as an
            // intent; a missing handler app is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置网页在本WebView内加载
                // only the game's own site: links to other sites open outside it, away from TSH5
                if (Uri.parse(MainActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtlis.log(e.toString());
                    }
                }
                return true;
            }
        });
        // These openFileChooser methods carry no @Override, so the compiler does not check their
        // names or parameters against WebChromeClient. The two shorter forms just pass through to
        // the two-argument one.
        webview.setWebChromeClient(new WebChromeClient() {
            // 由WebView调用的文件选择回调
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                // Only one pick at a time: while a callback is pending, further requests are
                // ignored until onActivityResult hands back a result and clears it.
                if (sUploadMessage != null) {
                    return;
                }
                sUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // Request code 100 is what onActivityResult matches to deliver the chosen file.
                startActivityForResult(
                        Intent.createChooser(intent, "File Chooser"),
                        100);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

        });
        LogUtlis.log("onCreate end");
    }

    /**
     * This and the following lifecycle callbacks call super and then post the same event through
     * XfBridge, so the module sees each event a little later, on the main looper.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtlis.log("onStart");
        XfBridge.getInstance(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtlis.log("onStop");
        XfBridge.getInstance(this).onStop();
    }

    /**
     * Teardown order matters. The splash timer is cancelled first so it cannot touch the views,
     * then the WebView is stopped, detached and destroyed. The static reference is cleared last so
     * xfLoginHandler skips later scripts. super.onDestroy and the bridge's onDestroy sit in
     * finally, so they run even if teardown throws.
     */
    @Override
    protected void onDestroy() {
        /**在活动销毁时销毁webView**/
        try {
            timer.cancel();
            if (webview != null) {

                webview.stopLoading();
                webview.removeAllViewsInLayout();
                webview.removeAllViews();

                webview.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webview.destroy();
                webview = null;

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            super.onDestroy();
            XfBridge.getInstance(this).onDestroy();
        }
        LogUtlis.log("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtlis.log("onPause");
        XfBridge.getInstance(this).onPause();
        // The script travels through XfBridge to xfLoginHandler, so the page's onPause() runs
        // after this method returns, not inside it.
        XfBridge.getInstance(this).onAndroidToJs("javascript:onPause()");
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtlis.log("onResume");
        XfBridge.getInstance(this).onResume();
        XfBridge.getInstance(this).onAndroidToJs("javascript:onResume()");
        IronSource.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtlis.log("onRestart");
        XfBridge.getInstance(this).onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtlis.log("onNewIntent");
        XfBridge.getInstance(this).onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtlis.log("onConfigurationChanged");
        XfBridge.getInstance(this).onConfigurationChanged(newConfig);
    }

    /**
     * Every result goes to the bridge first, and request code 100 is also answered to the file
     * chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtlis.log("onActivityResult");
        XfBridge.getInstance(this).onActivityResult(requestCode, resultCode, data);
        {
            if (requestCode == 100) {
                if (null == sUploadMessage) return;
                // A cancelled pick or missing data delivers null to the page. The callback is then
                // cleared, so the next chooser can open.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                sUploadMessage.onReceiveValue(result);
                sUploadMessage = null;
            }
        }

    }

    /**
     * Back needs two presses within 2000 ms to exit. A press at 10000 ms shows the toast and
     * stores 10000. A press at 11500 ms is 1500 ms later and calls System.exit(0), while one at
     * 12500 ms (2500 ms later) shows the toast again. Since mExitTime starts at 0, the first press
     * always shows the toast. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                LogUtlis.log("onExit");
                System.exit(0);
            }
            return true;
        }
        return false;
    }

    /**
     * Callback waiting for a file pick. openFileChooser sets it and onActivityResult clears it;
     * null means no pick is pending.
     */
    public ValueCallback sUploadMessage;

}
