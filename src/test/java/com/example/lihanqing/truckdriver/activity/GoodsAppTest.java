/*
 * Shared base for the goods tests. Static helpers register and log in members, post goods and read
 * the first listing through raw requests to the server. Instance helpers open activities and drive
 * views and dialogs. Every activity started through open is recorded, and destroyOpened takes each
 * one through pause, stop and destroy after every test. The dialog helpers read ShadowDialog's
 * latest dialog, so each must be called right after the click that opens its dialog.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.data.GoodsData;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

/** Members and goods made by raw requests; activities opened here are destroyed after. */
public abstract class GoodsAppTest extends AppTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty for every
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroyOpened() {
        // Ends each activity's lifecycle in the order it was opened, so no activity from one test
        // is still resumed when the next test starts.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the activity visible before the controller
        // is recorded.
        opened.add(Robolectric.buildActivity(type, intent).setup());
        // The controller just added is the last entry.
        return type.cast(opened.get(opened.size() - 1).get());
    }

    /** A raw login: the app's token for the phone goes out of date. */
    protected static String token(String phone) throws Exception {
        // Registers the phone with password 123456 first; the reply is not read.
        post("/v1/member/01", "phone=" + phone + "&pwd=123456&auth=0");
        // Logs in with the same password and returns data.token from the JSON reply.
        return new JSONObject(post("/v1/member/02", "phone=" + phone + "&pwd=123456")).getJSONObject("data").getString("token");
    }

    protected static String verified(String phone) throws Exception {
        String t = token(phone);
        // The token is returned only after verify has run on it, so callers can post goods and
        // call senders as a verified member.
        verify(t, 0);
        return t;
    }

    protected static String send(String token, int start, int end, String info) throws Exception {
        // The phone is fixed at 13655500000, which is the number the call dialog in
        // GoodsDetailActivityTest expects. info is joined into the form body without encoding, so
        // callers pass single plain words such as "coal". Returns data.sendGoodsId from the reply.
        return new JSONObject(post("/v1/sendgoods/save_send_goods_mobile", "token=" + token + "&startCountyId=" + start
                + "&endCountyId=" + end + "&sendGoodsInfo=" + info + "&phone=13655500000")).getJSONObject("data").getString("sendGoodsId");
    }

    protected static GoodsInfo newest() throws Exception {
        // pageSize=1 asks for a one-item page; get(0) throws when the page comes back empty.
        String list = post("/v1/sendgoods/query_sendgoods_info_mobile", "pageSize=1");
        return GsonUtils.toObject(new JSONObject(list).getJSONObject("data"), GoodsData.class).getGoodList().get(0);
    }

    protected static <A> A adapter(PullToRefreshListView list) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, and this unwraps
        // it. A is unchecked, so the caller's target type decides the cast, and a wrong type fails
        // at the assignment.
        return (A) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    protected static String text(Object in, int id) {
        // in must be an Activity or a View, and the view found must be a TextView; anything else
        // fails one of the casts.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected static Fragment frag(MainActivity main, String tag) {
        // Fragment transactions can be committed later, so this waits until the tag resolves
        // before returning the fragment.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static String next(Activity a) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be read only once, and this throws when none was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks, presses 确定 on the dialog opened; answers its message. */
    protected static String answer(Runnable click) {
        // Keeps the current latest dialog so the wait below can tell when the click has opened a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read after the positive button is pressed; the view can still be read
        // from the dialog object.
        d.findViewById(R.id.dialog_positive).performClick();
        return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Opens the place picker, turns its wheels (and range if >= 0), presses 确定. */
    protected static void pick(View clicked, int range, int... wheels) {
        clicked.performClick();
        // Unlike answer, there is no wait here, so the click has to open the picker straight away.
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.province, R.id.city, R.id.country};
        // wheels needs at least three indexes, for the province, city and county wheels in that
        // order; fewer throws ArrayIndexOutOfBoundsException, and any extra are ignored.
        for (int i = 0; i < 3; i++) ((WheelView) d.findViewById(ids[i])).setCurrentItem(wheels[i]);
        // range is passed as both the position and the id of the grid item clicked.
        if (range >= 0) ((GridView) d.findViewById(R.id.gridView)).performItemClick(null, range, range);
        d.findViewById(R.id.tv_city_ok).performClick();
    }
}
