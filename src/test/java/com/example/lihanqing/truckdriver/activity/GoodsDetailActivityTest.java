/*
 * Tests the goods detail screen against the server. A listing posted by one member is opened from
 * another member's goods list. The test then checks its texts, the favourite toggle, the map
 * button and the call button. The favourite state is checked on the screen, in the list adapter's
 * row, and in the server's collection list through kept. The call button is checked through its
 * refusals in order: identity verification, then membership, then the phone permission.
 */
package com.example.lihanqing.truckdriver.activity;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.GoodsItemAdapter;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class GoodsDetailActivityTest extends GoodsAppTest {

    /**
     * Looks for the goods text anywhere in the raw reply of the logged-in member's collection
     * list; it is a plain substring test.
     */
    private static boolean kept(String goods) throws Exception {
        return post("/v1/collection/01", "token=" + UserInfoManager.getInstance().getToken()).contains(goods);
    }

    @Test
    public void showsTheRowKeepsTheFavouriteAndOpensTheMap() throws Exception {
        // Posts as one member and then logs in as another, so the list shows goods owned by
        // someone else.
        String id = send(verified("13655500011"), 370102, 320102, "coal"); // 济南历下区 → 南京玄武区
        logIn("13655500012");
        MainActivity main = open(MainActivity.class, null);
        PullToRefreshListView list = main.findViewById(R.id.goods_listView);
        GoodsItemAdapter goods = adapter(list);
        // The list loads from the server asynchronously.
        waitFor(() -> goods.getCount() > 0);
        // Clicking a built row starts the detail activity as a user tap would; the started intent,
        // with its extras, is then opened.
        goods.getView(0, null, list.getRefreshableView()).performClick();
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("山东省济南市历下区", text(detail, R.id.start_place));
        assertEquals("江苏省南京市玄武区", text(detail, R.id.arrive_place));
        assertEquals("里程数: 约538公里", text(detail, R.id.distance));
        assertEquals("货物描述 coal", text(detail, R.id.goods_describe));

        detail.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> text(detail, R.id.tv_favorite).equals("已收藏"));
        // The list adapter's row reports "1" as well, so the change reaches the goods list and not
        // only the detail screen.
        assertEquals("1", goods.getGoods().get(0).getIsCollection());
        assertTrue(kept("coal"));
        Thread.sleep(500); // taps within 500 ms are ignored
        detail.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> text(detail, R.id.tv_favorite).equals("收藏"));
        assertEquals("0", goods.getGoods().get(0).getIsCollection());
        assertFalse(kept("coal"));

        // The map intent must carry the same goods, compared by sendGoodsId.
        detail.findViewById(R.id.ll_map).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(id, ((GoodsInfo) map.getSerializableExtra("goods")).getSendgoodsId());
    }

    @Test
    public void aDistanceInPartsOfAMetreOrNoneStillShows() {
        GoodsInfo goods = new GoodsInfo();
        goods.setDistance("1500.5");
        // 1500.5 m is 1.5005 km, which shows as 2, so the shown value is rounded to the nearest
        // kilometre. The empty distance below shows 0 instead of failing.
        assertEquals("里程数: 约2公里", text(open(GoodsDetailActivity.class, new Intent().putExtra("goods", goods)), R.id.distance));
        goods.setDistance("");
        assertEquals("里程数: 约0公里", text(open(GoodsDetailActivity.class, new Intent().putExtra("goods", goods)), R.id.distance));
    }

    @Test
    public void callAsksForVerificationThenVipThenThePermission() throws Exception {
        send(verified("13655500013"), 440604, 440305, "tiles");
        // The detail screen is opened before logIn, so the member logged in afterwards is neither
        // verified nor a VIP member.
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("goods", newest()));
        String phone = "13655500014";
        logIn(phone);
        View call = detail.findViewById(R.id.btn_call);
        // The first tap is refused for identity verification, and pressing 确定 starts
        // VerifyActivity.
        assertTrue(answer(call::performClick).contains("未通过身份认证"));
        assertEquals(VerifyActivity.class.getName(), next(detail));
        // Once verified, the next tap (after the 500 ms tap guard) is refused for membership
        // instead and leads to OpenVIPActivity.
        verify(UserInfoManager.getInstance().getToken(), 0);
        Thread.sleep(500);
        assertTrue(answer(call::performClick).contains("未开通会员"));
        assertEquals(OpenVIPActivity.class.getName(), next(detail));

        // Membership expiry is given in seconds, 86400 s (one day) from now.
        server.setVip(phone, System.currentTimeMillis() / 1000 + 86400);
        Thread.sleep(500);
        // The dialog shows the sender phone that send posted.
        assertEquals("联系发货人\n 13655500000", answer(call::performClick));
        assertEquals(CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(CALL_PHONE);
        // Request code 0 with grant result 0, which is PackageManager.PERMISSION_GRANTED; after
        // it, the activity starts an ACTION_CALL intent with a tel: URI.
        detail.onRequestPermissionsResult(0, new String[]{CALL_PHONE}, new int[]{0});
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + "tel:13655500000", dial.getAction() + dial.getDataString());
    }
}
