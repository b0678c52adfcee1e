/*
 * Checks what WXEntryActivity does with share results sent back by WeChat. Each result shows a
 * toast and finishes the activity. Only a successful share sets the share_success preference,
 * which OpenVIPActivity then turns into a trial. fromWeChat builds the callback intent with the
 * SDK's own sender and is also used by the pay test. openVip logs in and waits until the VIP
 * screen shows its share section.
 */
package com.example.lihanqing.truckdriver.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.OpenVIPActivity;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.SharedPreferencesUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTest {

    /** The intent WeChat sends back to an entry activity, built by the SDK's own channel. */
    static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // Writes the response fields into the bundle so the entry activity can rebuild the
        // response from its intent.
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = extras;
        args.launchMode = 0;
        // send starts the target activity; the shadow records that intent instead of launching it,
        // and the test returns it.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    static ActivityController<OpenVIPActivity> openVip(String phone) throws Exception {
        logIn(phone);
        ActivityController<OpenVIPActivity> vip = Robolectric.buildActivity(OpenVIPActivity.class).setup();
        // Waits for the share section so that later taps on share find it shown.
        waitFor(() -> vip.get().findViewById(R.id.ll_share).getVisibility() == View.VISIBLE);
        return vip;
    }

    private static boolean shareShown(int errCode, String toast) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, resp)).setup();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.destroy();
        // Read after the entry activity has handled the result, with false as the default when the
        // key is absent.
        return SharedPreferencesUtil.getBoolean(RuntimeEnvironment.getApplication(), "share_success", false);
    }

    @Test
    public void sharedToWeChatGivesTheTrialBackOnTheVipScreen() throws Exception {
        ActivityController<OpenVIPActivity> vip = openVip("13800220001");
        vip.get().findViewById(R.id.btn_share).performClick();
        // The VIP screen is stopped while sharing and restarted afterwards, so the trial must be
        // picked up on return.
        vip.pause().stop();
        assertTrue(shareShown(BaseResp.ErrCode.ERR_OK, "分享成功"));
        vip.restart().start().resume();
        // The trial shows as isExpen 2 with an expiry after now.
        waitFor(() -> UserInfoManager.getInstance().getIsExpen() == 2);
        assertTrue(UserInfoManager.getInstance().getExpenTime() > System.currentTimeMillis() / 1000);
        // The default here is true, so the assertion passes only if the key is present and false;
        // the screen must write false rather than remove it.
        assertFalse(SharedPreferencesUtil.getBoolean(vip.get(), "share_success", true));
    }

    @Test
    public void otherShareResultsAreNotRecorded() {
        // None of these three results sets the flag; a failed send gets its own toast text.
        assertFalse(shareShown(BaseResp.ErrCode.ERR_USER_CANCEL, "分享取消"));
        assertFalse(shareShown(BaseResp.ErrCode.ERR_AUTH_DENIED, "分享被拒绝"));
        assertFalse(shareShown(BaseResp.ErrCode.ERR_SENT_FAILED, "分享返回"));
    }
}
