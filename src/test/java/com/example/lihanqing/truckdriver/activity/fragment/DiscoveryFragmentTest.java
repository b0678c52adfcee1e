/*
 * Exercises the discovery tab of MainActivity against the test server from AppTest. Posts are
 * published over HTTP, the tab is opened, and assertions read the rows, the place filters, the
 * banner and the activities the fragment starts. openFeed must run before any helper that reads
 * views, because v, list, rows and text all go through the feed field it sets. The main controller
 * is torn down either by check itself or by closeMain. The tests cover number masking and taps,
 * paging by pull up and pull down, place filters, and how verification and VIP status change the
 * banner and a row's call action.
 */
package com.example.lihanqing.truckdriver.activity.fragment;

import static com.example.lihanqing.truckdriver.activity.MessageActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.MainActivity;
import com.example.lihanqing.truckdriver.adapter.GoodsAdapter;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class DiscoveryFragmentTest extends AppTest {
    /**
     * Destroyed by closeMain after each test; check destroys it itself and sets it to null, so the
     * After step then skips it.
     */
    private ActivityController<MainActivity> main;
    private DiscoveryFragment feed;

    @After
    public void closeMain() {
        if (main != null) main.destroy();
    }

    /**
     * The content is URL-encoded because posts hold Chinese text and spaces. The token is read at
     * call time, so the post belongs to whoever logIn signed in last.
     */
    private static void publish(String content) throws IOException {
        post("/v1/original_data/send_original_data", "token=" + UserInfoManager.getInstance().getToken()
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    private void openFeed() {
        // Taps the third tab button (index 2), whose fragment is tagged "tab2".
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.main_tab_group)).getChildAt(2).performClick();
        // Also waits for at least one post row, so later helpers never read a list that is still
        // loading.
        waitFor(() -> (feed = (DiscoveryFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab2")) != null
                && rows().size() > 0);
    }

    private <T extends View> T v(int id) {
        return feed.getView().findViewById(id);
    }

    private ListView list() {
        // The pull-to-refresh wrapper holds the real ListView. Its adapter is a
        // HeaderViewListAdapter, so some positions are headers rather than posts.
        return this.<PullToRefreshListView>v(R.id.goods_listView).getRefreshableView();
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            // Skips header and footer positions, whose items are not GoodsInfo.
            if (list().getItemAtPosition(i) instanceof GoodsInfo g) out.add(g.getContent());
        }
        return out;
    }

    private String text(int id) {
        return this.<TextView>v(id).getText().toString();
    }

    private String started() {
        Intent i = shadowOf(main.get()).getNextStartedActivity();
        // Reduces the next started intent to one comparable string: the short class name for an
        // explicit intent, or action plus data for an implicit one such as a phone call. It
        // returns null when nothing was started, and each call consumes the intent.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
    }

    @Test
    public void feedTabShowsPostsMaskedAndOpensRelease() throws IOException {
        logIn("13900000101");
        publish("石家庄长安区到济南 一车钢材 13812345678 feed");
        openFeed();
        // Position 0 is a header, so position 1 is the first post. getView builds that row
        // directly so its spans can be read.
        TextView row = list().getAdapter().getView(1, null, list()).findViewById(R.id.tv_goods_info);
        assertEquals("石家庄长安区到济南 一车钢材 138******** feed", row.getText().toString());
        List<String> tapped = new ArrayList<>(); // the number in the row tells its listener
        ((GoodsAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).setListener(tapped::add);
        ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class)[0].onClick(row);
        // The listener receives the full number even though the row shows it masked.
        assertEquals(List.of("13812345678"), tapped);
        v(R.id.tv_submit).performClick();
        assertEquals(".activity.ReleaseGoodsActivity", started());
    }

    @Test
    public void pullUpContinuesAfterTheLastPostAndPullDownStartsOver() throws IOException {
        logIn("13900000102");
        // Twenty-five posts make one full page of 20 plus five more for the pull up to fetch.
        for (int i = 1; i <= 25; i++) publish("济南到青岛 page" + i + "#");
        openFeed();
        assertEquals(20, rows().size());
        pull(v(R.id.goods_listView), 20, -300);
        waitFor(() -> rows().size() > 20);
        // The feed lists newest first, so row i ends with page(25 - i). For example, row 20 holds
        // page5 and row 24 holds page1.
        for (int i = 20; i < 25; i++) assertTrue(rows().get(i).endsWith("page" + (25 - i) + "#"));
        // Pulling down reloads from the start and replaces the rows, so the count falls back to
        // one page with the newest post first.
        pull(v(R.id.goods_listView), 0, 300);
        waitFor(() -> rows().size() == 20);
        assertTrue(rows().get(0).endsWith("page25#"));
    }

    @Test
    public void pullUpUnderAPageKeepsThePostsAndALateFailureIsDropped() throws IOException {
        logIn("13900000106");
        publish("洛阳老城区到郑州 fA");
        openFeed();
        // Wheel indices 4, 2, 1 select 河南省洛阳市老城区, which is the start of post fA.
        pick(R.id.start_place, 4, 2, 1, "A"); // one post, less than a page
        PullToRefreshListView pull = v(R.id.goods_listView);
        // Pull up when there is less than a page: no more posts exist, yet the single row must
        // stay and the empty view must stay hidden.
        pull(pull, 1, -300);
        waitFor(() -> !pull.isRefreshing());
        assertEquals(View.GONE, v(R.id.empty).getVisibility());
        assertEquals(1, rows().size());

        // Makes the server fail the feed query, so the next pull down gets an error. The finally
        // block clears it again for later tests.
        server.failingPath = "/v1/sourcegoods/query_orginal_data";
        try {
            pull(pull, 0, 300); // pull down, then leave before the answer
            // The fragment is removed before the failed answer arrives. The test passes only if
            // that late failure is dropped without an exception and the refresh still ends.
            main.get().getSupportFragmentManager().beginTransaction().remove(feed).commitNow();
            waitFor(() -> !pull.isRefreshing());
        } finally {
            server.failingPath = null;
        }
    }

    /** Picks a place, searches: which of posts A, B, C show. */
    private void pick(int placeView, int province, int city, int district, String shown) {
        // Opens the place dialog, sets province, city and district in that order, confirms, then
        // searches.
        v(placeView).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.<WheelView>findViewById(R.id.province).setCurrentItem(province);
        d.<WheelView>findViewById(R.id.city).setCurrentItem(city);
        d.<WheelView>findViewById(R.id.country).setCurrentItem(district);
        d.findViewById(R.id.tv_city_ok).performClick();
        v(R.id.search).performClick();
        // Waits for rows or, when no post is expected, for the empty view; a search that should
        // show nothing would never produce rows.
        waitFor(() -> rows().size() > 0 || shown.isEmpty() && v(R.id.empty).getVisibility() == View.VISIBLE);
        String all = rows().toString();
        // Turns the tagged posts present into letters in the order A, B, C and compares them with
        // shown, using the full row list as the failure message.
        assertEquals(all, shown, (all.contains("fA") ? "A" : "") + (all.contains("fB") ? "B" : "") + (all.contains("fC") ? "C" : ""));
    }

    @Test
    public void placeFiltersSendProvinceCityOrDistrict() throws IOException {
        logIn("13900000103");
        publish("石家庄长安区到济南 fA");
        publish("石家庄桥西区到济南 fB");
        publish("唐山路南区到济南 fC");
        openFeed();
        // Province 1 alone is 河北省 and matches all three posts. Adding city 1 (石家庄市) narrows the
        // result to A and B, and adding district 1 (长安区) narrows it to A.
        pick(R.id.start_place, 1, 0, 0, "ABC");
        pick(R.id.start_place, 1, 1, 0, "AB");
        pick(R.id.start_place, 1, 1, 1, "A");
        assertEquals("河北省石家庄市长安区", text(R.id.start_place));
        // Indices 2, 1 select 山东省济南市 as the arrival. Only A shows because the 长安区 start filter
        // still applies.
        pick(R.id.arrive_place, 2, 1, 0, "A");
        pick(R.id.arrive_place, 2, 1, 1, ""); // 历下区
        // Index 0 on each wheel is 全国, which lifts the arrival filter while the start filter
        // stays.
        pick(R.id.arrive_place, 0, 0, 0, "A");
        assertEquals("全国", text(R.id.arrive_place));
    }

    /** Banner and link, then a row's call dialog, for the state at login. */
    private void check(int banner, String link, String bannerOpens, String rowOpens) throws IOException {
        // Logs in again as the same user so the next screen reflects what the server now holds for
        // them.
        logIn(UserInfoManager.getInstance().getPhone());
        openFeed();
        assertEquals(feed.getString(banner), text(R.id.tv_open_vip));
        assertEquals(link, text(R.id.tv_open));
        v(R.id.rl_verify).performClick();
        assertEquals(bannerOpens, started());
        // Clicks the first post, position 1. Its call dialog's positive button decides what opens
        // next.
        list().performItemClick(null, 1, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(rowOpens, started());
        // Clears main so the next check opens a fresh feed and closeMain does not destroy this one
        // twice.
        main.destroy();
        main = null;
    }

    @Test
    public void bannerAndRowCallFollowVerificationAndVip() throws IOException {
        String verify = ".activity.VerifyActivity", vip = ".activity.OpenVIPActivity";
        logIn("13900000104");
        publish("石家庄到济南 13812345679");
        check(R.string.not_verify, "立即认证", verify, verify);
        // The checks that follow show the result: after this call the user is verifying, and after
        // the call with 0 the next user is verified.
        verify(UserInfoManager.getInstance().getToken(), 60000);
        check(R.string.verifying, "查看", verify, verify);
        logIn("13900000105");
        verify(UserInfoManager.getInstance().getToken(), 0);
        check(R.string.not_vip, "立即开通", vip, vip);
        // The VIP expiry is in epoch seconds, one day (86400 s) from now.
        server.setVip("13900000105", System.currentTimeMillis() / 1000 + 86400);
        // A VIP row places an ACTION_CALL to the unmasked number, so CALL_PHONE is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A VIP has no banner link, and tapping the banner opens nothing.
        check(R.string.vip_can_call, "", null, Intent.ACTION_CALL + " tel:13812345679");
    }
}
