/*
 * Drives the favourites screen against the local test server. One verified member sends two goods,
 * and a second member favourites both with direct posts. The test then checks the listed rows,
 * opening one, removing both through the confirm dialog, and the empty view for a member with
 * none.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.CollectGoodsAdapter;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class CollectionActivityTest extends GoodsAppTest {

    @Test
    public void listsOpensAndRemovesFavourites() throws Exception {
        String s = verified("13655500041");
        String a = send(s, 370202, 410105, "fav-a"), b = send(s, 370203, 410105, "fav-b");
        logIn("13655500042");
        String t = UserInfoManager.getInstance().getToken();
        // Favourites are set up straight on the server, so the screen's first load is what fills
        // the list.
        post("/v1/collection/02", "token=" + t + "&sendId=" + a);
        post("/v1/collection/02", "token=" + t + "&sendId=" + b);
        CollectionActivity c = open(CollectionActivity.class, null);
        PullToRefreshListView list = c.findViewById(R.id.collection_listView);
        ListView lv = list.getRefreshableView();
        CollectGoodsAdapter rows = adapter(list);
        waitFor(() -> rows.getCount() == 2);

        lv.performItemClick(null, 1, 1); // 0 is the pull header; newest favourite first
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(b, ((GoodsInfo) detail.getSerializableExtra("goods")).getSendgoodsId());

        assertEquals("是否删除此收藏", answer(rows.getView(0, null, lv).findViewById(R.id.cancel_collect)::performClick));
        waitFor(() -> rows.getCount() == 1);
        // The server's own list no longer holds fav-b, so the removal reached the server and not
        // only the adapter.
        assertFalse(post("/v1/collection/01", "token=" + t).contains("fav-b"));
        answer(rows.getView(0, null, lv).findViewById(R.id.cancel_collect)::performClick);
        waitFor(() -> c.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        // A new screen for the same member, now with no favourites, shows the empty view from the
        // server's first answer alone.
        CollectionActivity none = open(CollectionActivity.class, null);
        waitFor(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }
}
