package com.example.lihanqing.truckdriver.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.LoginActivity;
import com.example.lihanqing.truckdriver.activity.MessageActivity;
import com.example.lihanqing.truckdriver.activity.OpenVIPActivity;
import com.example.lihanqing.truckdriver.activity.ReleaseGoodsActivity;
import com.example.lihanqing.truckdriver.activity.VerifyActivity;
import com.example.lihanqing.truckdriver.adapter.GoodsAdapter;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.CountryInfo;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.event.CodeLabel;
import com.example.lihanqing.truckdriver.event.IndexHolder;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.Jmodel;
import com.example.lihanqing.truckdriver.util.PhoneUtil;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.CityDialogAdapter;
import com.example.lihanqing.truckdriver.view.CustomDialog;
import com.example.lihanqing.truckdriver.view.EmptyView;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DiscoveryFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView goodsListView;
    private EmptyView emptyView;
    private ListView listView;
    private GoodsAdapter goodsAdapter;
    private CountryInfo startPlace, endPlace;
    private CityDialogAdapter cityDialog;
    private int startId = -9999;
    private int endId = -9999;
    private int pageNumber = 1;
    private String originalDataId = "-1";
    private int pickedPlaceType = 0;
    private int startAddressType = 0;
    private int endAddressType = 0;
    private TextView startPlaceText;
    private TextView arrivePlaceText;
    private TextView openVipText;
    private TextView openText;
    private TextView messageCountText;
    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.ll_message:
                    if (getActivity() != null) {
                        if (TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivityForResult(intent, 6);
                        } else {
                            Intent intent = new Intent(getActivity(), MessageActivity.class);
                            getActivity().startActivity(intent);
                            messageCountText.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.start_place:
                    pickedPlaceType = 0;
                    cityDialog = new CityDialogAdapter(getActivity(), pickedPlaceType, false, true, clickListener);
                    cityDialog.showDialog();
                    break;
                case R.id.arrive_place:
                    pickedPlaceType = 1;
                    cityDialog = new CityDialogAdapter(getActivity(), pickedPlaceType, false, true, clickListener);
                    cityDialog.showDialog();
                    break;
                case R.id.tv_city_ok:
                    if (cityDialog != null) {
                        cityDialog.dismissDialog();
                        cityDialog.savePosition();
                        CountryInfo countryInfo = cityDialog.getCurrentPlace();
                        if (countryInfo != null) {
                            String location;
                            if (countryInfo.getCountyId() != -9999) {
                                location = countryInfo.getProvinceName() + countryInfo.getCityName() + countryInfo.getCountyName();
                            } else {
                                location = "全国";
                            }
                            if (pickedPlaceType == 0) {
                                startPlace = countryInfo;
                                startPlaceText.setText(location);
                                if (countryInfo.getCountyId() == -9999) {
                                    startId = -9999;
                                    startAddressType = 0;
                                } else if (!TextUtils.isEmpty(countryInfo.getCityName()) && (!(TextUtils.isEmpty(countryInfo.getCountyName())) || !countryInfo.getCityName().contains(countryInfo.getProvinceName()))) {
                                    if (TextUtils.isEmpty(countryInfo.getCountyName())) {
                                        startId = countryInfo.getCid();
                                        startAddressType = 1;
                                    } else {
                                        startId = countryInfo.getCountyId();
                                        startAddressType = 2;
                                    }
                                } else {
                                    startId = countryInfo.getPid();
                                    startAddressType = 0;
                                }
                            } else {
                                endPlace = countryInfo;
                                endId = countryInfo.getCountyId();
                                arrivePlaceText.setText(location);
                                if (countryInfo.getCountyId() == -9999) {
                                    endId = -9999;
                                    endAddressType = 0;
                                } else if (!TextUtils.isEmpty(countryInfo.getCityName()) && (!(TextUtils.isEmpty(countryInfo.getCountyName())) || !countryInfo.getCityName().contains(countryInfo.getProvinceName()))) {
                                    if (TextUtils.isEmpty(countryInfo.getCountyName())) {
                                        endId = countryInfo.getCid();
                                        endAddressType = 1;
                                    } else {
                                        endId = countryInfo.getCountyId();
                                        endAddressType = 2;
                                    }
                                } else {
                                    endId = countryInfo.getPid();
                                    endAddressType = 0;
                                }
                            }
                        }
                    }
                    break;
                case R.id.tv_city_cancel:
                    cityDialog.dismissDialog();
                    break;
                case R.id.search:
                    goodsAdapter.setGoods(null);
                    loadGoods(0);
                    break;
                case R.id.tv_submit:
                    Intent intent = new Intent(getActivity(), ReleaseGoodsActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.rl_verify:
                    UserInfo user = UserInfoManager.getInstance().getUserInfo();
                    if (user.getHasVerify() != 2) {
                        gotoVerify();
                    } else if (user.getIsExpen() == 0) {
                        gotoOpenVip();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        EventBus.getDefault().register(this);
        goodsListView = (PullToRefreshListView) view.findViewById(R.id.goods_listView);
        listView = goodsListView.getRefreshableView();
        emptyView = (EmptyView) view.findViewById(R.id.empty);
        openVipText = (TextView) view.findViewById(R.id.tv_open_vip);
        openText = (TextView) view.findViewById(R.id.tv_open);
        startPlaceText = ((TextView) view.findViewById(R.id.start_place));
        arrivePlaceText = ((TextView) view.findViewById(R.id.arrive_place));
        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        messageCountText = (TextView) view.findViewById(R.id.message_count);
        startPlaceText.setOnClickListener(clickListener);
        arrivePlaceText.setOnClickListener(clickListener);
        view.findViewById(R.id.search).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_submit).setOnClickListener(clickListener);
        messageLayout.setOnClickListener(clickListener);
        view.findViewById(R.id.rl_verify).setOnClickListener(clickListener);

        goodsListView.setMode(PullToRefreshBase.Mode.BOTH);
        goodsListView.setOnRefreshListener(this);
        //初始化ListView
        listView.setOnItemClickListener(this);
        goodsAdapter = new GoodsAdapter(getActivity());
        goodsListView.setAdapter(goodsAdapter);
        refreshPlaceText();
        loadGoods(0);
        checkAndCall("");
        loadMessageCount();
        refreshVerifyState();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void refreshVerifyState() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo.getHasVerify() == 0) {
            openVipText.setText(R.string.not_verify);
            openText.setVisibility(View.VISIBLE);
            openText.setText(R.string.verify_now);
            openVipText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dip2px(getActivity(), 42)));
        } else if (userInfo.getHasVerify() == 1) {
            openVipText.setText(R.string.verifying);
            openText.setVisibility(View.VISIBLE);
            openText.setText(R.string.verify_see);
            openVipText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dip2px(getActivity(), 42)));
        } else if (userInfo.getIsExpen() == 0) {
            openVipText.setText(R.string.not_vip);
            openText.setVisibility(View.VISIBLE);
            openText.setText(R.string.vip_open_now);
            openVipText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dip2px(getActivity(), 42)));
        } else {
            openVipText.setText(R.string.vip_can_call);
            openText.setVisibility(View.GONE);
            openVipText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getActivity(), 42)));
        }
    }

    private void loadGoods(int startItemNum) {
        pageNumber = (int) Math.ceil(startItemNum/20.0)+1;
        final int page = pageNumber;
        RequestParams params = new RequestParams(UrlConstants.URL_DISCOVERY_GOOD_LIST);
        params.addBodyParameter("startId", String.valueOf(startId));
        params.addBodyParameter("endId", String.valueOf(endId));
        params.addBodyParameter("pageSize", "20");
        params.addBodyParameter("startAddressType", "" + startAddressType);
        params.addBodyParameter("endAddressType", "" + endAddressType);
        if (startItemNum > 0) {
            params.addBodyParameter("originalDataId", originalDataId);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null || page != pageNumber) return; // left, or a newer load replaced this one
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.optInt("returnCode");
                    String returnMsg = jsonObject.optString("returnMsg");
                    if (returnCode == 0) {
                        //请求成功
                        final Type listType = new TypeToken<ArrayList<GoodsInfo>>() {
                        }.getType();
                        Jmodel<ArrayList<GoodsInfo>> infoJmodel = GsonUtils.getJmodel(result, listType);
                        if (infoJmodel != null) {
                            final ArrayList<GoodsInfo> goodsList = infoJmodel.getData();
                            showGoods(goodsList);
                        }else {
                            showGoods(null);
                        }
                    } else {
                        //请求不成功，给出提示
                        Toast.makeText(getActivity(), returnMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (goodsListView != null) {
                    goodsListView.onRefreshComplete();
                }
            }
        });
    }

    private void checkAndCall(final String phone) {
        RequestParams params = new RequestParams(UrlConstants.URL_GET_SIMPLE_INFO);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("param", "hasVerify,isExpen");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.optInt("returnCode") == 0) {
                        JSONObject data = resultJson.getJSONObject("data");
                        if (data != null) {
                            int hasVerify = data.optInt("hasVerify");
                            int isExpen = data.optInt("isExpen");
                            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                            userInfo.setHasVerify(hasVerify);
                            userInfo.setIsExpen(isExpen);
                            userInfo.setExpenEndTime(data.optLong("expenEndTime"));
                            UserInfoManager.getInstance().updateUserInfo(userInfo);
                            if (!TextUtils.isEmpty(phone) && getActivity() != null) {//只有非空时，才校验状态并拨打电话
                                if (hasVerify != 2) {
                                    new CustomDialog.Builder(getActivity())
                                            .setTitle("身份认证提醒")
                                            .setMessage("对不起，你还未通过身份认证，不能拨打电话，请先进行身份认证吧！")
                                            .setNegativeButton("暂不认证", null)
                                            .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    gotoVerify();
                                                }
                                            }).create().show();
                                } else if (isExpen == 0) {
                                    new CustomDialog.Builder(getActivity())
                                            .setTitle("权限限制提醒")
                                            .setMessage("对不起，你还未开通会员，不能拨打电话，马上开通吧！")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    gotoOpenVip();
                                                }
                                            }).create().show();
                                } else{
                                    PhoneUtil.call(getActivity(), "", phone);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!TextUtils.isEmpty(phone) && getActivity() != null) {
                    ToastUtil.showShortToast(getActivity(), getString(R.string.net_error));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showGoods(final ArrayList<GoodsInfo> lists) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageNumber == 1 && (lists == null || lists.size() == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                        goodsListView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        goodsListView.setVisibility(View.VISIBLE);
                        // a later page may come back empty; keep what is already shown
                        if (lists != null && lists.size() > 0) {
                            originalDataId = lists.get(lists.size() - 1).getOriginalDataId();
                            if (pageNumber == 1) {
                                goodsAdapter.setGoods(lists);
                            } else {
                                goodsAdapter.appendGoods(lists);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        originalDataId = "-1";
        loadGoods(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadGoods(goodsAdapter.getCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                if (data != null) {
                    startPlace = (CountryInfo) data.getSerializableExtra("startPlace");
                    endPlace = (CountryInfo) data.getSerializableExtra("endPlace");
                    refreshPlaceText();
                    goodsAdapter.setGoods(null);
                    loadGoods(0);
                }
            }else if (requestCode == 3) {
                refreshVerifyState();
            }else if (requestCode == 4) {
                refreshVerifyState();
            }
        }
    }

    private void gotoVerify() {
        Intent intent = new Intent(getActivity(), VerifyActivity.class);
        startActivityForResult(intent, 3);
    }

    private void gotoOpenVip() {
        Intent intent = new Intent(getActivity(), OpenVIPActivity.class);
        getActivity().startActivityForResult(intent, 4);
    }

    public void onEventMainThread(CodeLabel codeLabel) {
        if (codeLabel != null) {
            goodsAdapter.setCollectionState(codeLabel.getCode(), codeLabel.getLabel());
        }
    }

    private void loadMessageCount(){
        if (!TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
            RequestParams params = new RequestParams(UrlConstants.URL_GET_MESSAGE_COUNT);
            params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int returnCode = jsonObject.optInt("returnCode");
                        if (returnCode == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                int count = data.optInt("unReadMsgNum");
                                if (count > 0) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                messageCountText.setVisibility(View.VISIBLE);
                                                messageCountText.setText(String.valueOf(count));
                                            }
                                        });
                                    }
                                }else{
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                messageCountText.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    public void onEventMainThread(IndexHolder indexHolder) {
        if (indexHolder != null) {
            if (indexHolder.getIndex() == 0) {
                messageCountText.setVisibility(View.GONE);
            } else {
                loadMessageCount();
            }
        }
    }

    /**
     * 刷新出发地和到达地的文字
     */
    private void refreshPlaceText() {
        if (startPlace != null) {
            String location;
            if (startPlace.getCountyId() != -9999) {
                location = startPlace.getProvinceName() + startPlace.getCityName() + startPlace.getCountyName();
            } else {
                location = "全国";
            }
            startPlaceText.setText(location);
            startId = startPlace.getCountyId();
        }
        if (endPlace != null) {
            String location;
            if (endPlace.getCountyId() != -9999) {
                location = endPlace.getProvinceName() + endPlace.getCityName() + endPlace.getCountyName();
            } else {
                location = "全国";
            }
            arrivePlaceText.setText(location);
            endId = endPlace.getCountyId();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodsInfo info = (GoodsInfo) goodsAdapter.getItem(position-1);
        // 已开通会员且已认证时直接拨打，否则先校验状态
        if ((UserInfoManager.getInstance().getIsExpen() == 1 || UserInfoManager.getInstance().getIsExpen() == 2) && UserInfoManager.getInstance().getVerifyStatus() == 2) {
            PhoneUtil.call(getActivity(), "", info.getPhone());
        }else{
            checkAndCall(info.getPhone());
        }
    }
}
