/*
 * Tests the member's own goods list inside MainActivity. It shows live, cancelled and expired
 * goods on separate tabs, with revert and resend through confirm dialogs. It loads pages of ten,
 * with pull up for more and pull down to reset, and a stale token sends the user to login. myGoods
 * must run before row, only or any field is used, since it fills those fields.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RadioButton;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.GoodsRecordAdapter;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MyGoodsFragmentTest extends GoodsAppTest {
    private MainActivity main;
    private MyGoodsFragment mine;
    private PullToRefreshListView list;
    private GoodsRecordAdapter rows;

    /**
     * Opens the send tab, waits for its fragment, then presses mine_goods and keeps the list and
     * its unwrapped adapter.
     */
    private void myGoods(String phone) throws Exception {
        logIn(phone);
        main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_send).performClick();
        frag(main, "SendGoodsFragment");
        main.findViewById(R.id.mine_goods).performClick();
        mine = (MyGoodsFragment) frag(main, "MyGoodsFragment");
        list = mine.getView().findViewById(R.id.listView);
        rows = adapter(list);
    }

    private View row(int i) {
        return rows.getView(i, null, list.getRefreshableView());
    }

    private boolean only(String info) {
        // True only when the list holds exactly one row with that description.
        return rows.getCount() == 1 && info.equals(((GoodsInfo) rows.getItem(0)).getGoodsDescription());
    }

    @Test
    public void listsByStateRevertsAndResends() throws Exception {
        String phone = "13655500031", t = verified(phone);
        send(t, 320302, 320505, "old");
        // A negative life makes "old" expire when the list is queried; restoring one day keeps the
        // next two goods live.
        server.goodsLifeMs = -1;
        post("/v1/sendgoods/query_my_sendgoods_list", "token=" + t); // "old" expires
        server.goodsLifeMs = 24 * 3600 * 1000L;
        send(t, 320302, 320505, "first");
        send(t, 320302, 320505, "second");
        myGoods(phone);
        waitFor(() -> rows.getCount() == 2);
        // Live rows label the resend button 刷新.
        assertEquals("刷新", text(row(0), R.id.resend));
        assertEquals("您确定要撤销该货源吗？", answer(row(0).findViewById(R.id.revert)::performClick));
        // After revert only "first" is left, so row 0 was "second", the later post.
        waitFor(() -> only("first"));

        mine.getView().findViewById(R.id.release_cancel).performClick();
        waitFor(() -> only("second"));
        // On the cancelled tab a reverted row has no revert button; resending it switches back to
        // the releasing tab, where both goods show again.
        assertEquals(View.GONE, row(0).findViewById(R.id.revert).getVisibility());
        assertEquals("您确定要再发一单吗？", answer(row(0).findViewById(R.id.resend)::performClick));
        waitFor(() -> rows.getCount() == 2);
        assertTrue(((RadioButton) mine.getView().findViewById(R.id.releasing)).isChecked());

        mine.getView().findViewById(R.id.release_out_of_date).performClick();
        waitFor(() -> only("old"));
        // Expired rows label the button 再发一单.
        assertEquals("再发一单", text(row(0), R.id.resend));
    }

    @Test
    public void pagesByTenAndSendsAnExpiredTokenToLogin() throws Exception {
        String phone = "13655500032", t = verified(phone);
        // Twelve goods make a first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) send(t, 130102, 130602, "p" + i);
        myGoods(phone);
        waitFor(() -> rows.getCount() == 10);
        mine.onPullUpToRefresh(list);
        waitFor(() -> rows.getCount() == 12);
        mine.onPullUpToRefresh(list);
        long end = System.currentTimeMillis() + 800;
        // After a second pull up with nothing more to load, the count is still 12 after 800 ms;
        // the pull down that follows resets the list to the first page of ten.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(12, rows.getCount());
        mine.onPullDownToRefresh(list);
        waitFor(() -> rows.getCount() == 10);

        token(phone); // logged in elsewhere
        // The raw login above makes the app's token stale, so this resend clears the token and
        // starts LoginActivity.
        answer(row(0).findViewById(R.id.resend)::performClick);
        waitFor(() -> UserInfoManager.getInstance().getToken() == null);
        assertEquals(LoginActivity.class.getName(), next(main));
    }
}
