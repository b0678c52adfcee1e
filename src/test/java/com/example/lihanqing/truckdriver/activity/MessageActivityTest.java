/*
 * Tests the message list. Opening it loads pages of 20 and clears the unread badges on both the
 * goods and feed tabs of MainActivity. An empty list shows the empty view, and an out-of-date
 * token gives a toast. pull moves the list to a row and then sends a drag of touch events, which
 * the pull-up tests use to load the next page.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class MessageActivityTest extends AppTest {

    /** Shows the row at position, then a finger drag: dy < 0 pulls up, dy > 0 pulls down. */
    public static void pull(PullToRefreshListView v, int position, int dy) {
        // The main looper is idled after setSelection so the list lays out at that row before the
        // drag starts.
        v.getRefreshableView().setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Up drags start low enough to end at y = 10. For example, dy = -300 starts at 310 and
        // moves through 280, 250 and so on down to 10.
        int y = dy < 0 ? 10 - dy : 10;
        for (int i = 0; i <= 11; i++) {
            // Twelve events: DOWN at i = 0, ten MOVEs, then UP at i = 11 at the final position,
            // because min(i, 10) stops the offset at dy.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y + dy * Math.min(i, 10) / 10, 0));
        }
    }

    @Test
    public void openingMessagesListsThemAndClearsTheBadgesOfBothTabs() throws IOException {
        logIn("13900000301");
        server.setVip("13900000301", System.currentTimeMillis() / 1000 + 86400); // the stand-in tells the member
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.main_tab_group)).getChildAt(2).performClick();
        FragmentManager fm = main.get().getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("tab2") != null);
        View goods = fm.findFragmentByTag("tab0").getView().findViewById(R.id.message_count);
        View feed = fm.findFragmentByTag("tab2").getView().findViewById(R.id.message_count);
        waitFor(() -> goods.getVisibility() == View.VISIBLE && feed.getVisibility() == View.VISIBLE);
        // Each badge shows one unread message.
        assertEquals("1 1", ((TextView) goods).getText() + " " + ((TextView) feed).getText());

        for (int i = 0; i < 20; i++) {
            // Each call adds one more message, so the twenty calls plus the first make 21.
            server.setVip("13900000301", System.currentTimeMillis() / 1000 + 2 * 86400); // 21 messages in all
        }
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
        PullToRefreshListView pull = c.get().findViewById(R.id.message_listView);
        ListView list = pull.getRefreshableView();
        // Position 1 below is the first real row, because position 0 is the header.
        waitFor(() -> list.getAdapter().getCount() == 22); // a page of 20 between the pull header and footer
        assertEquals("会员开通", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
        // Dragging up from row 20, the last of the first page, loads the one remaining message.
        pull(pull, 20, -300); // the next page follows the first
        waitFor(() -> list.getAdapter().getCount() == 23);
        // Opening the list clears both badges.
        waitFor(() -> goods.getVisibility() == View.GONE && feed.getVisibility() == View.GONE);
        c.destroy();
        main.destroy();
    }

    @Test
    public void noMessagesShowTheEmptyViewAndAnExpiredLoginIsTold() throws IOException {
        logIn("13900000302");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // The raw login gives a new token, so the app's saved token is now out of date, and the
        // next load reports the expired login.
        post("/v1/member/02", "phone=13900000302&pwd=123456"); // logged in elsewhere
        Robolectric.buildActivity(MessageActivity.class).setup();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
