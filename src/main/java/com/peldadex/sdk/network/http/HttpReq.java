/*
 * Sends HTTP GET and POST requests, each on a new background thread, and hands the reply to a
 * RespCallBack as a UserBean parsed from JSON by fastjson, or as a failure message. Every public
 * method first calls installDefaultTrustManager, which replaces the process-wide default SSL
 * socket factory, and then opens its connection. Each request carries the appKey header from
 * Constant. request and sendJsonPost accept only status 200 and read the body through readStream,
 * while sendGet and sendPost read text lines and rely on exceptions to signal failure. Callbacks
 * run on the worker thread, not the caller's.
 */
package com.peldadex.sdk.network.http;

import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.alibaba.fastjson.JSON;
import com.peldadex.sdk.utlis.ActivityTools;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpReq {
    //GET请求
    public static void request(String path, final RespCallBack callBack) {
        // Every call starts a fresh thread, so calls are not queued and their replies may arrive
        // in any order; both callback methods are invoked on this thread.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(path);
                    // The trust manager must be installed before openConnection, since an HTTPS
                    // connection takes the default socket factory at the moment it is created.
                    HttpReq.installDefaultTrustManager();
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("appKey", Constant.AppKey);
                    // Only the connect phase is limited here, to 5 * 1000 = 5000 ms.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setUseCaches(false);
                    // Any status other than 200, including other 2xx codes such as 204, skips the
                    // body and reports the fixed failure message below.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //得到输入流
                        InputStream inputStream = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        byte[] data = readStream(bis);
                        // The body is decoded as UTF-8 whatever charset the server declares.
                        String resp = new String(data, "UTF-8");
                        if (callBack != null) {
                            UserBean mUserBean = null;
                            try {
                                // an empty body, like one that does not parse, is a failure
                                if (TextUtils.isEmpty(resp)) {
                                    callBack.executeFailed("网络请求失败");
                                    return;
                                }
                                mUserBean = JSON.parseObject(resp, UserBean.class);
                                callBack.execute(mUserBean);
                            } catch (Exception e) {
                                ActivityTools.Log("Json解析错误：" + resp);
                                // If parseObject threw, mUserBean is still null and the failure is
                                // reported; if parsing succeeded but execute itself threw,
                                // mUserBean is set and the exception is only logged, so the caller
                                // never receives both callbacks for one reply.
                                if (mUserBean == null) {
                                    callBack.executeFailed(e.toString());
                                }
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.executeFailed("网络请求失败");
                            ActivityTools.Log("网络请求失败");
                        }
                    }
                } catch (Exception e) {
                    // Reached for a malformed URL or any I/O error, such as a connect timeout; the
                    // failure message is the exception's toString.
                    if (callBack != null) {
                        callBack.executeFailed(e.toString());
                        ActivityTools.Log("网络请求失败");
                    }
                    e.printStackTrace();
                } finally {
                    // conn is still null when the URL is malformed, so this check keeps the
                    // finally block from throwing.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Reads until end of stream in 1024-byte chunks, so a 2500-byte body takes reads of 1024, 1024
     * and 452 bytes; an empty body yields a zero-length array. It closes the stream it is given,
     * so callers must not read from it afterward.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }

    public static void sendGet(final String urlNameString, final RespCallBack callBack) {
        // Unlike request, no status code is checked; for an HTTP or HTTPS URL an error status of
        // 400 or higher makes getInputStream throw, and that is reported through the catch below.
        new Thread() {
            public void run() {
                String result = "";
                BufferedReader in = null;
                try {
                    URL url = new URL(urlNameString);
                    HttpReq.installDefaultTrustManager();
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setRequestProperty("appKey", Constant.AppKey);
                    urlConnection.setConnectTimeout(5 * 1000);
                    urlConnection.connect();
                    // 获取所有响应头字段
                    urlConnection.getHeaderFields();
                    // 定义 BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // readLine drops line terminators, so a body of "{", "\"a\":1" and "}" on
                        // three lines arrives as {"a":1}; the reader decodes with the platform
                        // default charset.
                        result += line;
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.executeFailed(e.toString());
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Parsing runs after the finally block; when the read failed before any line
                // arrived, result is still empty, so the early return below keeps a second
                // callback from following executeFailed.
                if (callBack != null) {
                    UserBean mUserBean = null;
                    try {
                        // Here an empty body ends the thread with no callback at all, whereas
                        // request and sendJsonPost report it as a failure.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        mUserBean = JSON.parseObject(result, UserBean.class);
                        callBack.execute(mUserBean);

                    } catch (Exception e) {
                        ActivityTools.Log("Json解析错误：" + result);
                        if (mUserBean == null) {
                            callBack.executeFailed(e.toString());
                        }
                    }
                }
            }
        }.start();
    }

    public static void sendPost(final String url, final String param, final RespCallBack callBack) {
        // url and param are written to the Android log before the request is made, and the raw
        // result is logged after it.
        Log.i("wanwang", url);
        Log.i("wanwang", param);
        new Thread() {
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                String result = "";
                try {
                    URL realUrl = new URL(url);
                    HttpReq.installDefaultTrustManager();
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    conn.setRequestProperty("appKey", Constant.AppKey);
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    // setDoOutput(true) makes an HttpURLConnection send POST instead of its
                    // default GET; param is written as-is with no Content-Type header set here.
                    conn.setDoInput(true);
                    // 设置超时时间
                    conn.setConnectTimeout(5000);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.executeFailed(e.toString());
                    }
                    Log.i("wanwang", e.toString());
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // Same pattern as sendGet: a read that failed before any line arrived leaves
                // result empty, and the return below avoids a second callback.
                if (callBack != null) {
                    try {
                        Log.i("wanwang", result);
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        UserBean mUserBean = JSON.parseObject(result, UserBean.class);
                        callBack.execute(mUserBean);

                    } catch (Exception e) {
                        // A plain-text body of exactly "SUCCESS" cannot be parsed as JSON, so it
                        // is wrapped as {"msg":"SUCCESS"} and delivered through execute. Any other
                        // unparseable body goes to executeFailed.
                        if ("SUCCESS".equals(result)) {
                            callBack.execute(JSON.parseObject("{\"msg\":\"" + result + "\"}", UserBean.class));
                            Log.i("wanwang", "{\"msg\":\"" + result + "\"}");
                        } else {

                            // Any other unparseable body, for example "FAIL" or an HTML error
                            // page, reports the parser's exception text as the failure message.
                            callBack.executeFailed(e.toString());
                            Log.i("wanwang", "失败：" + result);
                            Log.i("wanwang", e.toString());
                            ActivityTools.Log("Json解析错误：" + result);
                            ActivityTools.Log("Json解析错误：" + e.toString());
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Unlike sendPost, the method is set explicitly, both connect and read time out after 5000 ms,
     * and the JSON headers declare what is sent and what is expected back.
     */
    public static void sendJsonPost(final String url, final String jsonargs, final RespCallBack callBack) {
        Log.i("wanwang", url);
        Log.i("wanwang", jsonargs);
        new Thread() {
            public void run() {
                HttpURLConnection uRLConnection = null;
                try {
                    URL ServerUrl = new URL(url);
                    HttpReq.installDefaultTrustManager();
                    uRLConnection = (HttpURLConnection) ServerUrl
                            .openConnection();
                    uRLConnection.setRequestProperty("Content-Type",
                            "application/json; charset=UTF-8");
                    uRLConnection.setRequestProperty("Accept",
                            "application/json");
                    uRLConnection.setRequestProperty("appKey", Constant.AppKey);
                    uRLConnection.setConnectTimeout(5 * 1000);
                    uRLConnection.setReadTimeout(5 * 1000);
                    uRLConnection.setRequestMethod("POST");
                    uRLConnection.setDoOutput(true);
                    // The body is written and the stream closed before getResponseCode, which is
                    // the call that sends the request and waits for the status line.
                    DataOutputStream out = new DataOutputStream(
                            uRLConnection.getOutputStream());
                    // the body is sent in UTF-8, as its header says
                    out.write(jsonargs.getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    //如果返回200，则请求成功，否则请求不成功
                    if (uRLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //得到输入流
                        InputStream inputStream = uRLConnection.getInputStream();
                        // This is only reached on status 200. Any other status goes to
                        // executeFailed.
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        byte[] data = readStream(bis);
                        String resp = new String(data, "UTF-8");
                        if (callBack != null) {
                            UserBean mUserBean = null;
                            try {
                                if (TextUtils.isEmpty(resp)) {
                                    callBack.executeFailed("网络请求失败");
                                    return;
                                }
                                mUserBean = JSON.parseObject(resp, UserBean.class);
                                callBack.execute(mUserBean);
                                Log.i("wanwang", resp);
                                Log.i("wanwang", "成功");
                            } catch (Exception e) {
                                Log.i("wanwang", "失败：" + resp);
                                Log.i("wanwang", e.toString());
                                ActivityTools.Log("Json解析错误：" + resp);
                                ActivityTools.Log("Json解析错误：" + e.toString());
                                // Same rule as in request: a failure thrown from inside execute is
                                // logged but not turned into executeFailed.
                                if (mUserBean == null) {
                                    callBack.executeFailed(e.toString());
                                }
                            }
                        }


                    } else {
                        if (callBack != null) {
                            // Any status other than 200 lands here with the fixed message, and the
                            // error response's body is never read.
                            callBack.executeFailed("网络请求失败");
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.executeFailed(e.toString());
                    }
                    e.printStackTrace();
                } finally {
                    // Still null when the URL is malformed.
                    if (uRLConnection != null) {
                        uRLConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    // 安装委托给系统默认校验的证书管理器
    private static void installDefaultTrustManager() {
        // Called once per request, so each request builds a new TLS context and replaces the
        // global default again.
        SSLContext sslContext = null;

        try {
            // A null KeyStore makes the factory load the platform's system trust store; the first
            // manager it returns is cast to X509TrustManager.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager defaultManager = (X509TrustManager) factory.getTrustManagers()[0];
            X509TrustManager x509m = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    Log.i("skyapp", "checkClientTrusted");
                    // Each check only logs and then passes the chain to the platform manager,
                    // whose CertificateException propagates and aborts the handshake.
                    defaultManager.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    Log.i("skyapp", "checkServerTrusted");
                    defaultManager.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultManager.getAcceptedIssuers();
                }
            };
            TrustManager[] trustManagers = {x509m};
            sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so this context presents no client certificate.
            sslContext.init(null, trustManagers, new SecureRandom());
            // This is a static default, so it applies to every HttpsURLConnection the process
            // creates afterward, not only to this class's requests.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());
        } catch (Exception e) {
            // Any failure is only printed; the previous default factory stays in place and the
            // caller still goes on to open its connection.
            e.printStackTrace();
        }
    }
}
