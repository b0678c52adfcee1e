/*
 * Tests the goods list on MainActivity's first tab against the local test server. It covers paging
 * and filtering by start place, and login prompts when logged out. It also covers the message
 * badge, banner and phone icon for non-members and members, favourites marked in the list, and a
 * failed refresh answered after the tab is removed. goodsTab must run first in each test, since it
 * sets the list and goods that row and the assertions use.
 */
package com.example.lihanqing.truckdriver.activity;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.GoodsItemAdapter;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.database.GoodsIdStore;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class FindGoodsFragmentTest extends GoodsAppTest {
    private PullToRefreshListView list;
    private GoodsItemAdapter goods;

    private MainActivity goodsTab() {
        MainActivity main = open(MainActivity.class, null);
        list = main.findViewById(R.id.goods_listView);
        goods = adapter(list);
        // Each test starts only after the first rows have arrived.
        waitFor(() -> goods.getCount() > 0);
        return main;
    }

    private View row(int i) {
        return goods.getView(i, null, list.getRefreshableView());
    }

    @Test
    public void pagesFiltersByPlaceAndOpensARow() throws Exception {
        String sender = verified("13655500001");
        for (int i = 0; i < 25; i++) send(sender, 410302, 440104, "ly" + i); // 洛阳老城区 → 广州越秀区
        send(sender, 410102, 440104, "zz"); // from 郑州, 106 km off
        logIn("13655500002");
        MainActivity main = goodsTab();
        // 26 goods exist, the 25 ly ones plus zz, but only 20 show, so a page holds 20.
        waitFor(() -> goods.getCount() == 20);

        pick(main.findViewById(R.id.start_place), 0, 4, 2, 1); // within 50 km
        assertEquals("河南省洛阳市老城区", text(main, R.id.start_place));
        main.findViewById(R.id.search).performClick();
        // With the start place set, zz drops out and 25 remain; the newest, ly24, heads the first
        // page.
        waitFor(() -> goods.getCount() == 20 && "ly24".equals(goods.getGoods().get(0).getGoodsDescription()));
        FindGoodsFragment f = (FindGoodsFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        f.onPullUpToRefresh(list);
        // Pulling up appends the second page: 20 + 5 = 25 rows, ending with the oldest, ly0.
        waitFor(() -> goods.getCount() == 25);
        assertEquals("ly0", goods.getGoods().get(24).getGoodsDescription());
        f.onPullDownToRefresh(list);
        // Pulling down reloads from the first page, so the list is back to 20.
        waitFor(() -> goods.getCount() == 20);

        row(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a row records its id in GoodsIdStore.
        assertTrue(GoodsIdStore.getGoodsIds().contains(((GoodsInfo) detail.getSerializableExtra("goods")).getSendgoodsId()));
        // The opened row is drawn grey 0xFFEEEEEE and the unopened one white 0xFFFFFFFF.
        assertEquals(0xFFEEEEEE, ((ColorDrawable) row(0).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(1).getBackground()).getColor());
    }

    @Test
    public void loggedOutTapsAskForLogin() throws Exception {
        send(verified("13655500003"), 130102, 130202, "ore");
        MainActivity main = goodsTab();
        for (View v : new View[]{main.findViewById(R.id.iv_banner), row(0), row(0).findViewById(R.id.iv_phone)}) {
            v.performClick();
            // Each of banner, row and phone icon leads to LoginActivity while logged out.
            assertEquals(LoginActivity.class.getName(), next(main));
        }
        // Stays null: the logged-out row tap recorded nothing.
        assertNull(GoodsIdStore.getGoodsIds());
    }

    @Test
    public void badgeBannerAndPhoneIconFollowTheMember() throws Exception {
        String phone = "13655500004";
        send(verified(phone), 130104, 130203, "ore");
        logIn(phone);
        MainActivity main = goodsTab();
        View badge = main.findViewById(R.id.message_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.message_count)); // the verification result
        main.findViewById(R.id.iv_banner).performClick();
        assertEquals(OpenVIPActivity.class.getName(), next(main));

        View icon = row(0).findViewById(R.id.iv_phone);
        assertTrue(answer(icon::performClick).contains("未开通会员"));
        assertEquals(OpenVIPActivity.class.getName(), next(main));
        // Makes the member a VIP until one day (86400 seconds) from now, in epoch seconds.
        server.setVip(phone, System.currentTimeMillis() / 1000 + 86400);
        assertEquals("联系发货人\n 13655500000", answer(icon::performClick));
        assertEquals(CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(CALL_PHONE);
        // Feeds the grant back by hand, where 0 is PackageManager.PERMISSION_GRANTED. After that
        // the dial intent for the sender's phone is started.
        main.onRequestPermissionsResult(0, new String[]{CALL_PHONE}, new int[]{0});
        assertEquals("tel:13655500000", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.ll_message).performClick();
        assertEquals(MessageActivity.class.getName(), next(main));
        // Opening messages hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theListShowsTheMembersFavouritesAndHidesAJoinedBanner() throws Exception {
        String sent = send(verified("13655500005"), 130102, 130202, "coal");
        logIn("13655500006");
        String token = UserInfoManager.getInstance().getToken();
        post("/v1/collection/02", "token=" + token + "&sendId=" + sent);
        post("/v1/activity/save_join_activity_log", "token=" + token + "&activityType=0");
        MainActivity main = goodsTab();
        // The favourited goods heads the list and carries isCollection 1.
        assertEquals(sent, goods.getGoods().get(0).getSendgoodsId());
        assertEquals("1", goods.getGoods().get(0).getIsCollection());
        waitFor(() -> main.findViewById(R.id.iv_banner).getVisibility() == View.GONE);
    }

    @Test
    public void aFailingAnswerAfterTheTabIsGoneIsDropped() throws Exception {
        send(verified("13655500007"), 130102, 130202, "ore");
        MainActivity main = goodsTab();
        // The list's query path is made to fail. server is static and shared, so finally resets it
        // for later tests.
        server.failingPath = "/v1/sendgoods/query_sendgoods_info_mobile";
        try {
            MessageActivityTest.pull(list, 0, 300); // pull down: the list asks again
            // commitNow removes the tab at once, before the failing answer is handled; the test
            // passes if handling it then throws nothing.
            main.getSupportFragmentManager().beginTransaction().remove(frag(main, "tab0")).commitNow();
            waitFor(() -> !list.isRefreshing()); // the answer came to the removed tab
        } finally {
            server.failingPath = null;
        }
    }
}
