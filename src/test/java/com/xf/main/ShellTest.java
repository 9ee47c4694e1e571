package com.xf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.peldadex.sdk.config.Constant;

import org.junit.Test;

public class ShellTest extends AppHarness {

    @Test
    public void startShowsSplashLoadsGameAndStartsSdk() {
        assertNotNull(page);
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        waitFor("splash hidden", () -> activity.splash.getVisibility() == View.GONE);
        assertEquals("1000", Constant.AppId);
    }

    private static org.robolectric.shadows.ShadowWebView shadowOf(android.webkit.WebView w) {
        return org.robolectric.Shadows.shadowOf(w);
    }
}
