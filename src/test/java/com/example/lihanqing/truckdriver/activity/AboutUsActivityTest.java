/*
 * Checks the address loaded into the about screen's WebView. By default it is the server's
 * about.html; when extra_agreement_url is given, it is that address, shown under the title 注册协议.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.view.NavBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsActivityTest extends AppTest {

    private static String loaded(AboutUsActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aboutPageFromTheServerIsLoadedAndKept() {
        String about = System.getProperty("truckdriver.api") + "/about.html";
        AboutUsActivity first = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The first page address arrives asynchronously, so the test idles the main looper until
        // one is loaded.
        waitFor(() -> loaded(first) != null);
        assertEquals(about, loaded(first));
        UserInfoManager.getInstance().clear();
        // Checked with no wait after the manager is cleared, so the second screen must have the
        // address at setup without a fresh answer.
        assertEquals(about, loaded(Robolectric.buildActivity(AboutUsActivity.class).setup().get()));
    }

    @Test
    public void agreementUrlIsShownUnderItsTitle() {
        String agreement = System.getProperty("truckdriver.api") + "/agreement.html";
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent().putExtra("extra_agreement_url", agreement)).setup().get();
        assertEquals(agreement, loaded(a));
        assertEquals("注册协议", ((NavBar) a.findViewById(R.id.nav_bar)).getTitle());
    }
}
