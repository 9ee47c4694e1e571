/*
 * Runs one Robolectric test from a plain main method and prints what the app shows while it
 * starts. main hands Run to JUnitCore, prints each failure's trace and exits with 0 on success, 1
 * otherwise. The test starts SdkServer, routes http through it and gives the app its install state
 * through AppHarness, and points PeldadexSdk at the server. It then builds MainActivity one
 * lifecycle step at a time, running the main looper for four seconds while printing each new URL
 * the WebView loads, the splash visibility and the ids in Constant. Unlike AppHarness, it clears
 * no static fields first.
 */
package com.xf.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.config.Constant;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.SdkServer;

/**
 * The start: launches MainActivity under Robolectric through the manifest, with the SDK's
 * stand-in server running and the SDK pointed at it, and prints the URL the WebView loaded and
 * each javascript: call the page receives. Run with: mvn -q test-compile exec:exec
 */
public class AppStart {

    /**
     * JUnitCore still honours Run's RobolectricTestRunner annotation, so the Android environment
     * is set up as it is under mvn test.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        /**
         * The last URL printed, so print reports each change once; null until the WebView loads
         * anything.
         */
        private String shown;

        @Test
        public void start() throws Exception {
            // Port 0 lets SdkServer take any free port; baseUrl carries the chosen one.
            SdkServer server = SdkServer.start(0);
            System.out.println("SDK stand-in server: " + server.baseUrl());
            AppHarness.imageHost(server);
            AppHarness.installed();
            // Set before the activity exists, so the SDK's first request already reaches the local
            // server.
            new PeldadexSdk().setProxy(server.baseUrl(), server.baseUrl(), server.baseUrl());
            // Only create() here, then print, so a URL loaded during onCreate shows before start
            // and resume run.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            MainActivity activity = controller.get();
            print(activity);
            controller.start().postCreate(null).resume().visible();
            System.out.println("bridge TSH5: "
                    + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("TSH5"));
            System.out.println("splash shown: " + (activity.splash.getVisibility() == View.VISIBLE));
            long end = System.currentTimeMillis() + 4000;
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            while (System.currentTimeMillis() < end) {
                // One task at a time with a print after each, so a URL replaced by a later task in
                // the same batch is still reported.
                while (!looper.isIdle()) {
                    looper.runOneTask();
                    print(activity);
                }
                print(activity);
                // The pause lets request threads post their results to the main looper before the
                // next pass.
                Thread.sleep(20);
            }
            System.out.println("splash shown after 3 s: " + (activity.splash.getVisibility() == View.VISIBLE));
            System.out.println("config: AppId=" + Constant.AppId + " SdkId=" + Constant.SdkId
                    + " PackageId=" + Constant.PackageId);
            server.stop();
        }

        private void print(MainActivity activity) {
            String url = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
            // A URL equal to the one shown last is skipped, so the same javascript: call arriving
            // twice in a row prints once.
            if (url != null && !url.equals(shown)) {
                shown = url;
                System.out.println("page received: " + url);
            }
        }
    }
}
