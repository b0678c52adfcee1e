/*
 * Shows the signed-in user's own published goods in a list that pulls down to reload and pulls up
 * to load more, and lets each entry be deleted. onCreateView wires the list and adapter and starts
 * the first load. loadReleases posts a page request and passes the parsed items to showGoods,
 * which either replaces the adapter's contents or appends to them. Paging state lives in two
 * fields: page, derived from how many items are already shown, and lastOriginalDataId, the id of
 * the last item received, which is sent as the cursor for the next page. Deletes go through a
 * confirmation dialog and then deleteRelease, which removes the matching item locally once the
 * server accepts.
 */
package com.example.lihanqing.truckdriver.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.CommonGoodsAdapter;
import com.example.lihanqing.truckdriver.activity.LoginActivity;
import com.example.lihanqing.truckdriver.activity.MainActivity;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.Jmodel;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.CustomDialog;
import com.example.lihanqing.truckdriver.view.EmptyView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyReleaseFragment extends Fragment implements CommonGoodsAdapter.OnDeleteListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private EmptyView emptyView;
    private LinearLayout listLayout;
    private CommonGoodsAdapter adapter;

    /**
     * Page number of the most recent load, where 1 means the list is being replaced; the
     * stale-response check in loadReleases and the set-or-append choice in showGoods both read it.
     */
    private int page = 1;
    /**
     * Id of the last item shown so far, sent as the paging cursor on load-more and reset to "-1"
     * on pull-down.
     */
    private String lastOriginalDataId = "-1";

    /**
     * Used when the server answers 99: forgets the current user, clears the saved login info and
     * opens the login screen through the host activity, so the result arrives at the activity with
     * MainActivity.requestCodeHome rather than at this fragment.
     */
    private void redirectToLogin() {
        UserInfoManager.getInstance().clear();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putString("login_info", null).apply();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent, MainActivity.requestCodeHome);
    }

    private void loadReleases(int cur) {
        // 10 items per page; page 1 means a fresh load
        page = (int) Math.ceil(cur / 10.0) + 1;
        final int requested = page;
        RequestParams params = new RequestParams(UrlConstants.URL_DISCOVERY_MY_RELEASE);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("pageSize", 10 + "");
        // Only follow-up pages carry the cursor, so a pull-down refresh starts over regardless of
        // the stored id.
        if (cur > 0) {
            params.addBodyParameter("originalDataId", lastOriginalDataId);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (getActivity() == null || requested != page) return; // left, or a newer load replaced this one
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // returnCode 0 is success, 99 is treated as a lost login and forces a new
                    // login, and any other code just shows the server's message.
                    if (jsonObject.optInt("returnCode") == 0) {
                        Jmodel<ArrayList<GoodsInfo>> sJmodel = GsonUtils.getJmodel(s, new
                                TypeToken<ArrayList<GoodsInfo>>() {
                                }.getType());
                        if (sJmodel != null) {
                            ArrayList<GoodsInfo> list = sJmodel.getData();
                            showGoods(list);
                        } else {
                            // A body that GsonUtils can't turn into a model is handled like an
                            // empty result, so on page 1 the empty view appears.
                            showGoods(null);
                        }
                    } else if (jsonObject.optInt("returnCode") == 99) {
                        ToastUtil.showShortToast(getActivity(), jsonObject.optString("returnMsg"));
                        redirectToLogin();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("returnMsg"), Toast.LENGTH_SHORT)
                            .show();
                    }
                } catch (JSONException e) {
                    // Unparseable responses are only logged, and the list keeps what it already
                    // showed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (getActivity() == null) return;
                ToastUtil.showShortToast(getActivity(), getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancellation, so the pull indicator is
                // reset whichever way the request ended.
                if (listView != null) {
                    listView.onRefreshComplete();
                }

            }
        });

    }

    /**
     * Chooses between the empty view and the list. Only an empty first page shows the empty view;
     * an empty later page leaves the rows already shown untouched. A non-empty page moves
     * lastOriginalDataId to its last item, then replaces the adapter contents on page 1 or appends
     * otherwise. For example, a second page of 10 after a first page of 10 leaves 20 rows.
     */
    private void showGoods(ArrayList<GoodsInfo> list) {
        if (getActivity() == null) {
            return;
        }
        if (page == 1 && (list == null || list.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            if (list != null && list.size() > 0) {
                lastOriginalDataId = list.get(list.size() - 1).getOriginalDataId();

                if (page == 1) {
                    adapter.setItems(list);
                } else {
                    adapter.addItems(list);
                }
            }
        }
    }

    /**
     * Asks the server to delete one entry by its originalDataId. On success the matching row is
     * found again by id, and the empty view replaces the list once nothing remains. The server's
     * returnMsg is shown for every parsed response, success or not.
     */
    private void deleteRelease(final GoodsInfo info, final int position) {
        RequestParams params = new RequestParams(UrlConstants.URL_DISCOVERY_DELETE_MY_RELEASE);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("originalDataId", info.getOriginalDataId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("returnCode") == 0) {
                        for (int i = 0; i < adapter.getCount(); i++) { // the list may have been reloaded since the tap
                            if (TextUtils.equals(info.getOriginalDataId(), adapter.getItem(i).getOriginalDataId())) {
                                adapter.removeItem(i);
                                // Stops at the first match, so at most one row is removed.
                                break;
                            }
                        }

                        if (adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        }

                    }
                    Toast.makeText(getActivity(), jsonObject.optString("returnMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (getActivity() == null) return;
                ToastUtil.showShortToast(getActivity(), getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Called from the adapter's delete action; nothing is sent to the server until the user
     * confirms in the dialog.
     */
    @Override
    public void onDelete(final GoodsInfo info, final int position) {
        new CustomDialog.Builder(getActivity()).setTitle("提示").setMessage("您确定要删除该货源信息吗？").setNegativeButton("取消", null)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteRelease(info, position);
                }
            }).create().show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The cursor is reset before reloading so that later load-more requests continue from the
        // new first page.
        lastOriginalDataId = "-1";
        loadReleases(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The current row count picks the next page number and causes the cursor to be sent.
        loadReleases(adapter.getCount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_release, container, false);

        listView = (PullToRefreshListView) v.findViewById(R.id.listView);
        listLayout = (LinearLayout) v.findViewById(R.id.ll_listview);
        emptyView = (EmptyView) v.findViewById(R.id.empty);
        // BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CommonGoodsAdapter(getActivity(), R.layout.item_release);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The first page is fetched each time the view is created.
        loadReleases(0);
        return v;
    }

}
