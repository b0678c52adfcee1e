/*
 * Tests the membership purchase screen. Prices and the share section are loaded from the server
 * and a term can be picked with its checkbox. Each payment result from the Alipay or WeChat choice
 * is shown as a toast. Only the 9000 status finishes the screen and marks the member as paid
 * locally.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class OpenVIPActivityTest extends AppTest {

    /**
     * Logs in, opens the screen and waits until the prices have arrived (the one-year text ends in
     * 元) and the share section is shown.
     */
    static OpenVIPActivity open(String phone) throws Exception {
        logIn(phone);
        OpenVIPActivity a = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_one_year).endsWith("元") && a.findViewById(R.id.ll_share).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * This class extends AppTest rather than GoodsAppTest, so it has its own text helper.
     */
    static String text(OpenVIPActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String pay(OpenVIPActivity a, int item) throws InterruptedException {
        Thread.sleep(510); // FastClickListener: the same button again only after 500 ms
        // Toasts are reset so the wait below sees only this payment's message.
        ShadowToast.reset();
        a.findViewById(R.id.btn_pay).performClick();
        // The pay button opens a dialog that offers the payment methods; item picks one.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pricesFromTheServerAndAlipayStaysUnpaid() throws Exception {
        OpenVIPActivity a = open("13800180001");
        assertEquals("一年会员600元", text(a, R.id.tv_one_year));
        assertEquals("原价1600元", text(a, R.id.tv_two_origin));
        assertEquals("三年会员1200元", text(a, R.id.tv_three_year));
        assertEquals("分享送会员", text(a, R.id.tv_title));
        assertEquals("立即分享", text(a, R.id.btn_share));
        a.findViewById(R.id.two_year).performClick();
        // Tapping a term checks only that term's box.
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_two_year)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.checkbox_three_year)).isChecked());
        // This test sets no result before paying, and the answer is 支付取消; the member stays unpaid
        // both locally and on the server.
        assertEquals("支付取消", pay(a, R.id.item_alipay));
        assertFalse(a.isFinishing());
        assertEquals(0, UserInfoManager.getInstance().getIsExpen());
        assertTrue(post("/v1/member/03", "token=" + UserInfoManager.getInstance().getToken()).contains("\"isExpen\":0"));
    }

    @Test
    public void eachPaymentAnswerShowsItsMessage() throws Exception {
        OpenVIPActivity a = open("13800180002");
        assertEquals("不支持微信支付", pay(a, R.id.item_wx));
        // Each status code is paired with the toast it must give; none of them changes the
        // membership flag.
        String[][] answers = {{"8000", "支付结果确认中"}, {"6002", "网络异常"}, {"5000", "重复请求"}, {"4000", "支付失败"}};
        for (String[] answer : answers) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", answer[0]);
            PayTask.setNextResult(result);
            assertEquals(answer[1], pay(a, R.id.item_alipay));
            assertEquals(0, UserInfoManager.getInstance().getIsExpen());
        }
        Map<String, String> paid = new HashMap<>();
        // Status 9000 alone gives 支付成功, finishes the screen and sets isExpen to 1.
        paid.put("resultStatus", "9000");
        PayTask.setNextResult(paid);
        assertEquals("支付成功", pay(a, R.id.item_alipay));
        assertTrue(a.isFinishing());
        assertEquals(1, UserInfoManager.getInstance().getIsExpen());
    }
}
