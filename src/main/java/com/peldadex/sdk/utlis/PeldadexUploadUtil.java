/*
 * Uploads an image as a multipart/form-data POST on a background thread and reports progress and
 * results through one static OnUploadProcessListener. The String overload filters paths with
 * PeldadexImageFileter.isImage, and the File overload checks that the file exists and starts the
 * thread. toUploadFile then writes the text fields, the image re-encoded as JPEG by
 * Bitmap2InputStream, and the closing boundary. A 200 response is parsed into a UserBean; other
 * codes and exceptions report an error string. The listener, timeouts and last request time are
 * static, so every caller shares them.
 */
package com.peldadex.sdk.utlis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class PeldadexUploadUtil {
    private static final String TAG = "PeldadexUploadUtil";
    /**
     * Generated once when the class loads, so every upload in the process uses the same boundary.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";
    private static final String CHARSET = "utf-8";
    /**
     * Created lazily by getInstance. The instance only carries setters and getters for the static
     * fields.
     */
    private static PeldadexUploadUtil mPeldadexUploadUtil;
    private static OnUploadProcessListener onUploadProcessListener;
    private static int readTimeOut = 10 * 1000;
    private static int connectTimeout = 10 * 1000;// 超时时长，10秒
    /**
     * Whole seconds from the start of the last upload until its response code arrived. It is reset
     * to 0 at each start.
     */
    private static int requestTime = 0;


    protected static final int WHAT_TO_UPLOAD = 1;
    protected static final int WHAT_UPLOAD_DONE = 2;
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private PeldadexUploadUtil() {
    }

    public static PeldadexUploadUtil getInstance() {
        if (null == mPeldadexUploadUtil) {
            mPeldadexUploadUtil = new PeldadexUploadUtil();
        }
        return mPeldadexUploadUtil;
    }

    public interface uploadProcessListener {
    }

    public interface OnUploadProcessListener {

        // 执行上传操作
        void onUploadProcess(int uploadSize);

        // 文件长度，用来设置MAX属性
        void initUpload(int fileSize);

        // 上传成功操作
        void onUploadDone(int responseCode, UserBean message);

        // 上传失败操作
        void onUploadDone(int responseCode, String message);
    }


    /**
     * 上传操作
     */

    public static void uploadFile(String file, String fileKey, final String requestURL, final Map<String, String> map) {

        // Only paths that PeldadexImageFileter.isImage accepts go on. Every rejection reports
        // UPLOAD_FILE_NOT_EXISTS_CODE through the listener, so a listener must be set before
        // calling.
        if (file == null) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }

        if (PeldadexImageFileter.isImage(file)) {
            try {
                // Exceptions from the File overload's checks or from starting its thread are
                // reported as file-not-exists.
                uploadFile(new File(file), fileKey, requestURL, map);
            } catch (Exception e) {
                sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
                e.printStackTrace();
            }
        } else {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "请选择图片文件");
            return;
        }
    }


    /**
     * 上传操作
     */

    public static void uploadFile(File file, final String fileKey, final String requestURL, final Map<String, String> map) {
        // Listener callbacks from the upload run on the worker thread, not the UI thread.
        if (file == null || (!file.exists())) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }

        Log.i(TAG, "请求的URL=" + requestURL);
        Log.i(TAG, "请求的fileName=" + file.getName());
        Log.i(TAG, "请求的fileKey=" + fileKey);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                toUploadFile(file, fileKey, requestURL, map);
            }

        });
        thread.start();
    }


    /**
     * 上传的方法
     */
    private static void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> maps) {
        // The reset means an upload that fails before a response leaves requestTime at 0.
        requestTime = 0;
        long startTime = System.currentTimeMillis();
        long responseTime = 0;
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(readTimeOut /* milliseconds */);
            conn.setConnectTimeout(connectTimeout /* milliseconds */);

            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET);// 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.addRequestProperty("appKey", Constant.AppKey);
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

            // The boundary declared in this header must match the one that opens each part below.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            // 首先组拼文本类型的参数
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // Each field becomes one part: --boundary, a Content-Disposition line naming the
            // field, a blank line, then the value. getBytes() uses the platform default charset.
            if (maps != null && maps.size() > 0) {
                for (String name : maps.keySet()) {
                    StringBuffer stirngBuffer = new StringBuffer();
                    stirngBuffer.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    stirngBuffer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END).append(LINE_END);
                    stirngBuffer.append(maps.get(name)).append(LINE_END);
                    String stirng = stirngBuffer.toString();
                    Log.i(TAG, name + "=" + stirng + "##");
                    dos.write(stirng.getBytes());
                }
            }

            // 发送文件数据
            // 添加头
            StringBuffer sb = new StringBuffer();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            /**
             * 这里重点注意： name里面的值为服务器端需要的key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名
             */
            sb.append("Content-Disposition:form-data; name=\"" + fileKey + "\"" + "; filename=\"" + file.getName() + "\""
                    + LINE_END);
            // The part is labelled image/pjpeg whatever the source format, because
            // Bitmap2InputStream always produces JPEG data.
            sb.append("Content-Type:image/pjpeg" + LINE_END);
            sb.append(LINE_END);
            String stirng = sb.toString();
            Log.i(TAG, file.getName() + "=" + stirng + "##");
            dos.write(stirng.getBytes());

            InputStream is = Bitmap2InputStream(file);

            // When the file can't be decoded as a bitmap, a toast asks the user to submit by
            // email, and the listener gets no result callback.
            if (is == null) {
                ActivityTools.ToastGetStringShort("Peldadex_Please_submit_by_email");
                conn.disconnect();
                return;
            }

            // 初始化上传进度
            onUploadProcessListener.initUpload(is.available());

            byte[] bytes = new byte[1024];
            // -1是文件结束符
            int len = 0;
            int curLen = 0;
            while ((len = is.read(bytes)) != -1) {
                curLen += len;
                dos.write(bytes, 0, len);
                onUploadProcessListener.onUploadProcess(curLen);        //更新进度条
            }
            is.close();
            // The CRLF ends the file part, and --boundary-- closes the whole body.
            dos.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            dos.write(end_data);
            dos.flush();
            /**
             * 获取响应码 200=成功 当响应成功，获取响应的流
             */
            int res = conn.getResponseCode();
            responseTime = System.currentTimeMillis();
            requestTime = (int) ((responseTime - startTime) / 1000);
            Log.e(TAG, "response code:" + res);
            if (res == HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "request success");
                InputStream input = conn.getInputStream();
                ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
                int b;
                // The bytes are decoded together, so multibyte UTF-8 in the response is rebuilt.
                while ((b = input.read()) != -1) {
                    resultStream.write(b);
                }
                input.close();
                String result = resultStream.toString("UTF-8");
                Log.e(TAG, "result : " + result);
                /*把json字符串转换成UserBean*/
                sendMessage(UPLOAD_SUCCESS_CODE, JSON.parseObject(result, UserBean.class));
            } else {
                Log.e(TAG, "request error");
                /**
                 * 上传失败返回错误信息
                 */
                sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);

            }
            conn.disconnect();
        } catch (MalformedURLException e) {
            sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Re-encodes at quality 100, then steps down by 10 while the result is at least 1,049,600
     * bytes (bc/1024 > 1024). Compression stops at quality 0 even if the data is still larger.
     * Returns null only when decoding fails.
     */
    public static InputStream Bitmap2InputStream(File file) {
        Log.e(TAG, "fileString=" + file.toString());
        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            int bc = baos.toByteArray().length;
            while (bc / 1024 > 1024) {
                baos.reset(); //重置baos即清空baos
                options = Math.max(0, options - 10);//每次都减少10
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                bc = baos.toByteArray().length;
                if (options == 0) break;
            }


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        InputStream is = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Log.e(TAG, "最终将bitmap转为inputStram");
        return is;
    }

    /**
     * Both overloads call the listener without a null check, so setOnUploadProcessListener must
     * run before any upload.
     */
    private static void sendMessage(int responseCode, String responseMessage) {
        onUploadProcessListener.onUploadDone(responseCode, responseMessage);
    }

    private static void sendMessage(int responseCode, UserBean responseMessage) {
        onUploadProcessListener.onUploadDone(responseCode, responseMessage);
    }

    /**
     * Although this is an instance method, it sets the static listener, so the last call applies
     * to all uploads.
     */
    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        PeldadexUploadUtil.onUploadProcessListener = onUploadProcessListener;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        PeldadexUploadUtil.readTimeOut = readTimeOut;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        PeldadexUploadUtil.connectTimeout = connectTimeout;
    }

    /**
     * Returns 0 while an upload is running and after one that failed before getting a response.
     */
    public static int getRequestTime() {
        return requestTime;
    }
}
