// Stand-in for Glide's RequestBuilder: into(view) decodes the image off the UI thread (BitmapFactory
// from a file path, or from a URL through HttpURLConnection) and sets it on the view on the UI
// thread; a failed load shows the error drawable if one was given. Only a view's latest request
// is shown.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads have no memory or disk cache and decode at full size, where Glide caches and downsamples
 * to the view's size.
 */
public class RequestBuilder {

    private static final String TAG = "Glide";
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    // The latest request of each view.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Object model;
    private int errorId;

    RequestBuilder(Object model) {
        this.model = model;
    }

    public RequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /**
     * Does not check for the main thread and leaves the view's old image until the load ends,
     * where Glide throws off the main thread and clears the view at the start.
     */
    public void into(final ImageView view) {
        synchronized (LATEST) {
            LATEST.put(view, this);
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LATEST) {
                            if (LATEST.get(view) != RequestBuilder.this) {
                                return;
                            }
                            LATEST.remove(view);
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (errorId != 0) {
                            view.setImageResource(errorId);
                        }
                    }
                });
            }
        });
    }

    // Null when there is nothing to load or it cannot be decoded.
    private Bitmap decode() {
        if (model == null) {
            return null;
        }
        String source = model.toString();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, "load " + source + ": HTTP " + connection.getResponseCode());
                        return null;
                    }
                    InputStream in = connection.getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
            if (source.startsWith("file://")) {
                source = source.substring("file://".length());
            }
            return BitmapFactory.decodeFile(source);
        } catch (Exception e) {
            Log.w(TAG, "load " + source + " failed: " + e);
            return null;
        }
    }
}
