/*
 * Lists the current user's published goods in a pull-to-refresh list, ten per page, filtered by a
 * state picked in a radio group. Every load goes through loadGoods, which turns the number of rows
 * already shown into a page number, stores it in currentPage and posts token, page and state. The
 * reply reaches showGoods only if the fragment is still attached and neither page nor state has
 * changed since. Row actions from the adapter open confirmation dialogs. Revoking posts a cancel
 * request and removes the matching row; resending posts the record's fields to the publish
 * endpoint again.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.GoodsRecordAdapter;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.GoodsData;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.CustomDialog;
import com.example.lihanqing.truckdriver.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyGoodsFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener ,
        GoodsRecordAdapter.OnGoodsRecordActionListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView listView;
    private RadioGroup stateGroup;
    private GoodsRecordAdapter adapter;
    private EmptyView emptyView;
    /**
     * State code sent with each list request: 0 for releasing, 2 for release_cancel, 3 for
     * release_out_of_date. It is also passed to the adapter on page 1 and picks the resend dialog
     * text.
     */
    private int goodsState = 0;
    /**
     * 1-based page of the latest request; showGoods reads it to choose between replacing and
     * appending rows.
     */
    private int currentPage = 1;
    private RadioButton releasingButton;
    private HostCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_goods, container,false);
        stateGroup = (RadioGroup) view.findViewById(R.id.my_goods_group);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        emptyView = (EmptyView) view.findViewById(R.id.empty);
        releasingButton = (RadioButton) view.findViewById(R.id.releasing);
        // BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView list = listView.getRefreshableView();
        adapter = new GoodsRecordAdapter(getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Row clicks are registered on the inner ListView that the pull-to-refresh wrapper
        // exposes.
        list.setOnItemClickListener(this);
        stateGroup.setOnCheckedChangeListener(this);
        // A count of 0 maps to page 1 with the default state 0.
        loadGoods(0);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.releasing:
                goodsState = 0;
                break;

            case R.id.release_cancel:
                goodsState = 2;
                break;

            case R.id.release_out_of_date:
                goodsState = 3;
                break;
        }

        // Any change reloads from page 1; an id outside the switch keeps the previous state but
        // still reloads.
        loadGoods(0);
    }

    @Override
    public void onRevert(final GoodsInfo info, final int position) {
        // Only the positive button sends the request; the negative button has no listener and just
        // closes the dialog.
        new CustomDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("您确定要撤销该货源吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelSend(info, position);
                    }
                }).create().show();
    }

    /**
     * Posts the token and the record's send-goods id. On return code 0 the row with that id is
     * removed locally instead of reloading.
     */
    private void cancelSend(final GoodsInfo info, final int postion) {
        RequestParams params = new RequestParams(UrlConstants.URL_CANCEL_SEND);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("sendGoodsId", info.getCollectionSendGoodsId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment has left its activity; toasts and
                // getString need one.
                if (getActivity() == null) return;
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("returnCode") == 0) {
                        for (int i = 0; i < adapter.getCount(); i++) { // the list may have been reloaded since the tap
                            // TextUtils.equals also matches when both ids are null.
                            if (TextUtils.equals(info.getCollectionSendGoodsId(), ((GoodsInfo) adapter.getItem(i)).getCollectionSendGoodsId())) {
                                adapter.removeItem(i);
                                break;
                            }
                        }
                        // Removing the last row swaps in the empty view, as an empty first page
                        // would.
                        if(adapter.getCount()==0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }

                    // The server message is shown whatever the return code, so failures are
                    // reported with the server's own text.
                    Toast.makeText(getActivity(), json.optString("returnMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) return;
                ToastUtil.showShortToast(getActivity(), getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // Pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadGoods(0);
    }

    @Override
    public void onResend(final GoodsInfo info, int postion) {
        String msg;
        // Outside the releasing list (state 2 or 3), the dialog asks about sending another order
        // rather than resending.
        if (goodsState != 0) {
            msg = "您确定要再发一单吗？";
        } else {
            msg = "您确定要重发该货源吗？";
        }
        new CustomDialog.Builder(getActivity()).setTitle("提示")
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resendGoods(info);
                    }
                }).create().show();
    }

    /**
     * Sends a new publish request to the same endpoint as the form, using the record's start and
     * end ids, description and phone.
     */
    private void resendGoods(GoodsInfo info) {
        RequestParams params = new RequestParams(UrlConstants.URL_SEND_GOODS);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("startCountyId", info.getStartAddressId());
        params.addBodyParameter("endCountyId", info.getEndAddressId());
        params.addBodyParameter("sendGoodsInfo", info.getGoodsDescription());
        params.addBodyParameter("phone", info.getPhone());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("returnCode") == 0) {
                        ToastUtil.showShortToast(getActivity(), json.optString("returnMsg"));
                        // In the releasing list, reload page 1 so the new record shows. In other
                        // lists, checking the releasing button fires onCheckedChanged, which sets
                        // state 0 and reloads.
                        if (goodsState == 0) {
                            loadGoods(0);
                        } else {
                            if (releasingButton != null) {
                                releasingButton.setChecked(true);
                            }
                        }
                    } else if(json.optInt("returnCode") == 99){
                        ToastUtil.showShortToast(getActivity(), json.optString("returnMsg"));
                        logout();
                    } else  {
                        ToastUtil.showShortToast(getActivity(), json.optString("returnMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) return;
                ToastUtil.showShortToast(getActivity(), getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // Pull up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passes the number of rows already shown; loadGoods turns it into the next page number.
        loadGoods(adapter.getCount());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void loadGoods(int count) {
        // Rows to page: 0 gives ceil(0)+1 = 1, 10 gives 2, 20 gives 3, and 25 gives ceil(2.5)+1 =
        // 4.
        currentPage = (int) Math.ceil(count / 10.0) + 1;
        // Snapshots taken at send time; a later load or state change overwrites the fields, so the
        // comparison in onSuccess can spot an outdated reply.
        final int page = currentPage, state = goodsState;
        RequestParams params = new RequestParams(UrlConstants.URL_MY_GOODS_LIST);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("pageNo", String.valueOf(currentPage));
        // Must match the 10.0 divisor above, or page numbers drift from what is on screen.
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("state", String.valueOf(goodsState));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null || page != currentPage || state != goodsState) return; // left, or a newer load replaced this one
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("returnCode") == 0) {
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson != null) {
                            // GsonUtils maps the data object into GoodsData; showGoods handles a
                            // null list.
                            GoodsData goodsData = GsonUtils.toObject(dataJson, GoodsData.class);
                            showGoods(goodsData.getGoodList());
                        } else {
                            // A reply with no data object is shown as an empty page.
                            showGoods(null);
                        }
                    } else {
                        // A non-zero return code only shows the message; rows already shown stay.
                        Toast.makeText(getActivity(), json.optString("returnMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) return;
                ToastUtil.showShortToast(getActivity(), getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs once the request ends, including for replies that onSuccess dropped, so the
                // pull indicator always stops; the null check covers a view not yet created.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Needs an activity because it changes views. An empty first page shows the empty view. Page 1
     * replaces the rows and tells the adapter the state; later pages append, even when they are
     * empty.
     */
    private void showGoods(ArrayList<GoodsInfo> goodsList) {
        if (getActivity() == null) {
            return ;
        }

        if (currentPage == 1 && (goodsList == null || goodsList.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (currentPage == 1) {
                adapter.setGoods(goodsList, goodsState);
            } else {
                adapter.appendGoods(goodsList);
            }
        }
    }

    /**
     * Clears the cached user and stored login_info, then opens LoginActivity through the activity
     * with its home request code, so the result goes to the activity and not to this fragment.
     */
    private void logout() {
        UserInfoManager.getInstance().clear();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("login_info", null).apply();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent, MainActivity.requestCodeHome);
    }

    public void setListener(HostCallback listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; the host hands itself in through setListener.
     */
    public interface HostCallback {
    }
}
