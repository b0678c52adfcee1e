/*
 * Lists the user's collected goods in a pull-to-refresh list that loads pages of 20 from the
 * collection endpoint. Pulling down reloads from page 1 and replaces the adapter contents; pulling
 * up works out the next page from how many items the adapter already holds and appends it. The
 * page field is set when a request is sent and read by showList when its response arrives, which
 * is how a response knows whether to replace or append. Removing a collection goes through a
 * confirmation dialog, then a server call, and only then drops the row; tapping a row opens
 * GoodsDetailActivity.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.CollectGoodsAdapter;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.GoodsData;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.CustomDialog;
import com.example.lihanqing.truckdriver.view.EmptyView;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, CollectGoodsAdapter.OnCancelCollectListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private CollectGoodsAdapter adapter;

    /**
     * 1-based number of the page most recently requested. loadCollections writes it, and showList
     * reads it when the reply comes back.
     */
    private int page;

    private EmptyView emptyView;

    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * The empty view is shown only for an empty or null first page. An empty later page keeps the
     * list visible and is handed to appendGoods as it is.
     */
    private void showList(ArrayList<GoodsInfo> goods) {
        if (page == 1 && (goods == null || goods.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (page == 1) {
                adapter.setGoods(goods);
            } else {
                adapter.appendGoods(goods);
            }
        }
    }

    /**
     * The server identifies the entry by getCollectionSendGoodsId. position is the adapter index
     * reported with the cancel request.
     */
    private void cancelCollection(final GoodsInfo goodsInfo, final int position) {
        String url = UrlConstants.URL_NOT_COLLECT;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("sendId", goodsInfo.getCollectionSendGoodsId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.optInt("returnCode");
                    if (returnCode == 0) {
                        // The row is removed only on returnCode 0, by the index captured when the
                        // dialog opened. Removing the last row switches to the empty view.
                        adapter.removeItem(position);
                        if (adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    // The server's returnMsg is shown whether the call succeeded or not.
                    ToastUtil.showShortToast(CollectionActivity.this, jsonObject.optString("returnMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortToast(CollectionActivity.this, "取消收藏失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * position is the number of items already loaded. It is turned into a count of loaded pages,
     * rounded up so a partial page counts as full: 0 gives page 1, 20 gives page 2, and 25 gives
     * ceil(1.25) = 2 and so page 3.
     */
    private void loadCollections(final int position) {
        int loadedPages = (int) Math.ceil(position / 20.0);
        page = loadedPages + 1;
        String url = UrlConstants.URL_MY_COLLECTION;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("pageNo", String.valueOf(page));
        params.addBodyParameter("pageSize", "20");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.optInt("returnCode");
                    if (returnCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // GsonUtils maps the data object onto GoodsData, and its goods list
                            // goes to showList. A reply without data is treated as an empty page.
                            GoodsData goodsData = GsonUtils.toObject(data, GoodsData.class);
                            showList(goodsData.getGoodList());
                        } else {
                            showList(null);
                        }
                    } else {
                        // A non-zero code shows the server message and leaves the list as it was.
                        Toast.makeText(CollectionActivity.this, jsonObject.optString("returnMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network failures are silent here; onFinished still runs and ends the refresh.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Ends the pull-to-refresh spinner whatever the outcome, so the header or footer
                // does not stay in its loading state.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        });
    }




    @Override
    public void onCancelCollect(final GoodsInfo info, final int position) {

        // The negative button has no listener, so it only dismisses the dialog. The positive
        // button sends the cancel request.
        new CustomDialog.Builder(this)
                .setTitle("删除收藏")
                .setMessage("是否删除此收藏")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelCollection(info, position);
                    }
                })
                .create().show();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passing 0 maps to page 1, so pulling down always restarts from the first page.
        loadCollections(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The adapter's current count decides which page comes next.
        loadCollections(adapter.getCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        listView = (PullToRefreshListView) findViewById(R.id.collection_listView);
        emptyView = (EmptyView) findViewById(R.id.empty);

        // BOTH enables pulling down to refresh and pulling up to load more. The listener set below
        // receives both.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ListView lv = listView.getRefreshableView();

        adapter = new CollectGoodsAdapter(this);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // Item clicks are registered on the inner ListView, and its positions are what onItemClick
        // receives.
        lv.setOnItemClickListener(this);

        listView.setOnRefreshListener(this);

        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        loadCollections(0);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position runs one ahead of the list index, as the code reads position - 1, so the first
        // data row is at position 1. The size check lets positions up to list.size() through.
        List<GoodsInfo> list = adapter.getGoods();

        if (list != null && list.size() >= position) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("goods", list.get(position - 1));
            startActivity(intent);
        }

    }
}
