/*
 * Checks that when the WeChat app broadcasts its refresh action, the app answers with a register
 * broadcast carrying its own app id. The SDK only deals with an installed com.tencent.mm package
 * whose signature matches, so the test installs one. That package is signed with the signature
 * value read from the SDK by reflection.
 */
package com.example.lihanqing.truckdriver.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.constants.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

public class AppRegisterTest extends AppTest {

    @Test
    public void weChatsRefreshRegistersTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat installed, with the signature the SDK checks
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Idling runs the receiver and delivers any broadcast it sends in turn.
        ShadowLooper.idleMainLooper();
        boolean registered = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // A broadcast counts only if it has the register action and its message content ends
            // with this app's id.
            registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())
                    && sent.getStringExtra("_mmessage_content").endsWith("appid=" + Constants.WX_APP_ID);
        }
        assertTrue(registered);
    }
}
