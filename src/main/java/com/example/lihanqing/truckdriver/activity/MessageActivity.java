/*
 * Shows the user's message list with load-more paging. onCreate wires the pull-to-refresh list and
 * loads the first page, and each pull at the bottom requests the next page, starting at the
 * current item count. loadMessages posts the token and start offset. On a zero returnCode it
 * rebuilds the full list from the items already shown plus the new ones and hands it to
 * showMessages, which switches between the list and the empty view. Every request ends the refresh
 * animation in onFinished.
 */
package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.MessageAdapter;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.MessageInfo;
import com.example.lihanqing.truckdriver.event.IndexHolder;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.view.EmptyView;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.example.lihanqing.truckdriver.view.NavBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {


    private PullToRefreshListView listView;
    private MessageAdapter adapter;
    private EmptyView emptyView;

    FastClickListener navListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        emptyView = (EmptyView) findViewById(R.id.empty);
        listView = (PullToRefreshListView) findViewById(R.id.message_listView);
        // PULL_FROM_END lets the user pull only at the bottom, so a refresh here loads more items
        // rather than reloading.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
        navBar.setOnClickListener(navListener);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        loadMessages(0);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        if (adapter == null) return;
        // The current item count is the offset of the next page; for example, 20 shown items
        // request start=20.
        loadMessages(adapter.getCount());
    }


    private void showMessages(ArrayList<MessageInfo> messages) {
        // A null or empty list hides the list view entirely, which happens when the first page
        // returns no data.
        if (messages == null || messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The adapter receives the whole combined list each time, not only the new page.
        adapter.setMessages(messages);
    }

    private void loadMessages(int start) {
        RequestParams params = new RequestParams(UrlConstants.URL_GET_MESSAGE_LIST);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("start", String.valueOf(start));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    int returnCode = obj.optInt("returnCode");
                    // A zero returnCode means success, and the IndexHolder event is posted on
                    // EventBus before the data is parsed.
                    if (returnCode == 0) {
                        EventBus.getDefault().post(new IndexHolder());
                        JSONArray data = obj.optJSONArray("data");
                        ArrayList<MessageInfo> messages = new ArrayList<>();
                        // Earlier items are copied back from the adapter, so start must not exceed
                        // its item count; with 20 shown and 10 returned, the adapter ends up
                        // holding 30.
                        for (int i = 0; i < start; i++) {
                            messages.add((MessageInfo) adapter.getItem(i));
                        }
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                MessageInfo messageInfo = GsonUtils.toObject(data.getJSONObject(i), MessageInfo.class);
                                messages.add(messageInfo);
                            }
                            showMessages(messages);
                        } else {
                            showMessages(messages);
                        }
                    } else {
                        Toast.makeText(MessageActivity.this, obj.optString("returnMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MessageActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Toast.makeText(MessageActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the pull indicator always
                // stops.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
