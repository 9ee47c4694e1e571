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
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        waitFor("splash hidden", () -> activity.splash.getVisibility() == View.GONE);
        assertEquals("1000", Constant.AppId);
    }

    @Test
    public void guestLogin() {
        String js = loginAsGuest();
        assertTrue(js, js.matches("javascript:loginBack\\(\"[^\"]+\",\"[^\"]+\",\"20001\"\\)"));
    }
}
