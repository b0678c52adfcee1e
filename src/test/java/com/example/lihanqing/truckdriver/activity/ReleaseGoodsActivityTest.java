/*
 * Tests for the screen that publishes free-text goods posts and for its "mine" list of the user's
 * own posts. They cover publishing and its empty-text refusal, and listing and deleting through a
 * confirm dialog. They also cover paging by ten with pull-up and pull-down, a pull-up that brings
 * nothing new, and a login ended elsewhere. The helpers read the pull-to-refresh list through its
 * adapter, whose two extra rows they skip.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class ReleaseGoodsActivityTest extends AppTest {
    /**
     * Each test builds the activity here before calling any helper, since all helpers read from
     * it.
     */
    private ReleaseGoodsActivity a;

    private ListView mine() {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    private int count() {
        // The adapter counts two rows besides the posts, so one post gives an adapter count of 3
        // and count() returns 1; while the list view is absent from the layout, 0 is returned
        // instead.
        return a.findViewById(R.id.listView) == null ? 0 : mine().getAdapter().getCount() - 2;
    }

    private View row(int i) {
        // Position i + 1 skips the leading extra row, so row(0) is the first post; a fresh view is
        // built on each call because no convertView is passed.
        return mine().getAdapter().getView(i + 1, null, mine());
    }

    private String content(int i) {
        return row(i).<TextView>findViewById(R.id.content).getText().toString();
    }

    private void delete(int button) {
        // The first row is always the one deleted; the button argument chooses the dialog's cancel
        // or confirm.
        row(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void publishesAPostThenListsAndDeletesIt() throws Exception {
        logIn("13900000201");
        a = Robolectric.buildActivity(ReleaseGoodsActivity.class).setup().get();
        EditText text = a.findViewById(R.id.content);
        // Text of only spaces must be refused like an empty field.
        text.setText("  ");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        text.setText("济南到青岛 一车设备");
        Thread.sleep(600); // FastClickListener drops a second click within 500 ms
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful publish clears the input.
        assertEquals("", text.getText().toString());

        a.findViewById(R.id.mine_goods).performClick();
        waitFor(() -> count() == 1);
        assertEquals("济南到青岛 一车设备", content(0));
        // Cancelling is checked at once: the post must still be listed.
        delete(R.id.dialog_negative);
        assertEquals(1, count());
        delete(R.id.dialog_positive);
        // After confirming, the list reloads empty, which is shown by the empty view becoming
        // visible.
        waitFor(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count());
    }

    @Test
    public void myPostsPageByTen() throws IOException {
        logIn("13900000202");
        // Twelve posts are made directly through the API so the list needs two pages of ten.
        for (int i = 1; i <= 12; i++) {
            post("/v1/original_data/send_original_data", "token=" + UserInfoManager.getInstance().getToken() + "&content=p" + i);
        }
        a = Robolectric.buildActivity(ReleaseGoodsActivity.class).setup().get();
        a.findViewById(R.id.mine_goods).performClick();
        waitFor(() -> count() == 10);
        // A pull-up from the end loads the second page, taking the list to 12 with the oldest
        // post, p1, last.
        MessageActivityTest.pull(a.findViewById(R.id.listView), 10, -300);
        waitFor(() -> count() == 12);
        assertEquals("p1", content(11));
        // A pull-down reloads from the first page, so the count drops back to ten with the newest
        // post, p12, first.
        MessageActivityTest.pull(a.findViewById(R.id.listView), 0, 300);
        waitFor(() -> count() == 10);
        assertEquals("p12", content(0));
    }

    @Test
    public void pullUpUnderAPageKeepsMyPosts() throws IOException {
        logIn("13900000204");
        post("/v1/original_data/send_original_data", "token=" + UserInfoManager.getInstance().getToken() + "&content=p1");
        a = Robolectric.buildActivity(ReleaseGoodsActivity.class).setup().get();
        a.findViewById(R.id.mine_goods).performClick();
        waitFor(() -> count() == 1);
        PullToRefreshListView pull = a.findViewById(R.id.listView);
        // A pull-up with less than a page loaded must stop refreshing and neither empty the list
        // nor show the empty view.
        MessageActivityTest.pull(pull, 1, -300);
        waitFor(() -> !pull.isRefreshing());
        assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
        assertEquals(1, count());
    }

    @Test
    public void anExpiredLoginIsSentToLogIn() throws IOException {
        logIn("13900000203");
        // The new login gives the account a fresh token, so the one held by UserInfoManager is
        // answered as expired on the next request.
        post("/v1/member/02", "phone=13900000203&pwd=123456"); // logged in elsewhere
        a = Robolectric.buildActivity(ReleaseGoodsActivity.class).setup().get();
        a.<EditText>findViewById(R.id.content).setText("济南到青岛");
        a.findViewById(R.id.btn_submit).performClick();
        // The expiry answer arrives asynchronously; it must open login for a result, show the
        // expiry toast and clear the stored token.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(UserInfoManager.getInstance().getToken());

        a.findViewById(R.id.mine_goods).performClick(); // the list asks too
        // The first login request was consumed by getNextStartedActivityForResult above, so this
        // waits for a new one raised by the list's own request.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
    }
}
