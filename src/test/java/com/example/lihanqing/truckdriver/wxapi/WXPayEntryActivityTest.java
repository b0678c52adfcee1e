/*
 * Checks that WXPayEntryActivity finishes and forwards each WeChat pay result to OpenVIPActivity
 * in the resultCode extra. On success the VIP screen closes with RESULT_OK, and on a cancel it
 * stays open. payResult reuses fromWeChat to build the callback and returns the forwarded intent.
 * The tests then deliver that intent to an open VIP screen through newIntent.
 */
package com.example.lihanqing.truckdriver.wxapi;

import static com.example.lihanqing.truckdriver.wxapi.WXEntryActivityTest.fromWeChat;
import static com.example.lihanqing.truckdriver.wxapi.WXEntryActivityTest.openVip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.activity.OpenVIPActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WXPayEntryActivityTest extends AppTest {

    private static Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
        assertTrue(entry.isFinishing());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(OpenVIPActivity.class.getName(), back.getComponent().getClassName());
        // The default of 1 differs from ERR_OK (0) and from ERR_USER_CANCEL (-2), so a missing
        // extra cannot match either result.
        assertEquals(errCode, back.getIntExtra("resultCode", 1));
        return back;
    }

    @Test
    public void paidResultClosesTheVipScreen() throws Exception {
        ActivityController<OpenVIPActivity> vip = openVip("13800220101");
        Intent back = payResult(BaseResp.ErrCode.ERR_OK);
        // CLEAR_TOP returns to the existing VIP screen, which is why the tests pass this intent
        // through newIntent instead of starting a new screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        vip.newIntent(back);
        assertTrue(vip.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip.get()).getResultCode());
    }

    @Test
    public void cancelledPayKeepsTheVipScreen() throws Exception {
        ActivityController<OpenVIPActivity> vip = openVip("13800220102");
        // A cancel only shows a toast and leaves the screen open.
        vip.newIntent(payResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("取消支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.get().isFinishing());
    }
}
