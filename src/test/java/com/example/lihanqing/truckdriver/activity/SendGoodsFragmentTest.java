/*
 * Tests for the send-goods tab of MainActivity, built on GoodsAppTest's helpers. A verified member
 * picks start and arrival places and publishes, and the post then heads the goods tab's search
 * results. An unverified member is sent to VerifyActivity. Each empty field is refused in turn,
 * and a token ended by another login leads to LoginActivity.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.GoodsItemAdapter;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SendGoodsFragmentTest extends GoodsAppTest {
    /**
     * Set by sendTab and read by next(main) to see which screen each tap started.
     */
    private MainActivity main;

    private View sendTab(String phone) throws Exception {
        logIn(phone);
        main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_send).performClick();
        // The tab's form is the root view of the fragment found under the name SendGoodsFragment.
        return frag(main, "SendGoodsFragment").getView();
    }

    /**
     * Each refusal is asserted without waiting, so it must be raised synchronously by the tap.
     */
    private static void release(View form, String refused) {
        form.findViewById(R.id.btn_release).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedMemberPicksPlacesAndSendsToTheList() throws Exception {
        verified("13655500051");
        View form = sendTab("13655500051");
        // The two picks fill the start and arrival fields with the full province, city and
        // district text asserted below.
        pick(form.findViewById(R.id.start_place), -1, 4, 2, 2);
        pick(form.findViewById(R.id.arrive_place), -1, 2, 3, 3);
        assertEquals("广东省深圳市南山区", text(form, R.id.et_start_place));
        assertEquals("江苏省苏州市姑苏区", text(form, R.id.et_arrive_place));
        ((EditText) form.findViewById(R.id.goods_describe)).setText("steel");
        form.findViewById(R.id.btn_release).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Joining the two fields and expecting "" shows that a successful send cleared both.
        assertEquals("", text(form, R.id.et_start_place) + text(form, R.id.goods_describe));

        main.findViewById(R.id.tab_goods).performClick();
        main.findViewById(R.id.search).performClick();
        GoodsItemAdapter goods = adapter(main.findViewById(R.id.goods_listView));
        // The list loads asynchronously, so the test polls until the first entry carries the
        // description just sent.
        waitFor(() -> goods.getCount() > 0 && "steel".equals(goods.getGoods().get(0).getGoodsDescription()));
        assertEquals("江苏省苏州市姑苏区", goods.getGoods().get(0).getEndAddress());
    }

    @Test
    public void unverifiedMemberIsSentToVerify() throws Exception {
        View form = sendTab("13655500052");
        // The verify entry appears only after the member's status arrives, so it is polled.
        waitFor(() -> form.findViewById(R.id.verify).getVisibility() == View.VISIBLE);
        // For an unverified member, tapping the start place gives an answer mentioning 没有发货权限 and
        // opens VerifyActivity.
        assertTrue(answer(form.findViewById(R.id.start_place)::performClick).contains("没有发货权限"));
        assertEquals(VerifyActivity.class.getName(), next(main));
        form.findViewById(R.id.verify).performClick();
        assertEquals(VerifyActivity.class.getName(), next(main));
    }

    @Test
    public void refusesEachEmptyFieldAndSendsAnExpiredTokenToLogin() throws Exception {
        String phone = "13655500053";
        verified(phone);
        View form = sendTab(phone);
        release(form, "请选择出发地");
        pick(form.findViewById(R.id.start_place), -1, 0, 1, 1);
        release(form, "请选择目的地");
        pick(form.findViewById(R.id.arrive_place), -1, 1, 1, 1);
        release(form, "请输入货物描述");
        ((EditText) form.findViewById(R.id.goods_describe)).setText("sand");
        // The delete button clears the phone field, so the next release is refused for a missing
        // phone.
        form.findViewById(R.id.delete).performClick();
        release(form, "请输入手机号");

        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        token(phone); // logged in elsewhere
        form.findViewById(R.id.goods_describe).performClick();
        form.findViewById(R.id.btn_release).performClick();
        // The expired-token answer clears the stored token, after which LoginActivity is the next
        // screen started.
        waitFor(() -> UserInfoManager.getInstance().getToken() == null);
        assertEquals(LoginActivity.class.getName(), next(main));
    }
}
