/*
 * Shows a paged list of goods offers filtered by a start and an end area, each with a search
 * distance, and handles calling a shipper, opening messages and a membership banner. The start/end
 * filter fields are set by the city dialog (through the shared click listener) or by a result for
 * request code 5, and loadGoods sends them to the server. Responses come back through xUtils
 * callbacks that check the fragment is still attached before touching views. showGoods then fills
 * or extends the adapter, depending on pageIndex. EventBus is registered in onCreateView and
 * unregistered in onDestroyView, and its events update favourites, the unread badge and the banner
 * flow.
 */
package com.example.lihanqing.truckdriver.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.GoodsItemAdapter;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.CountryInfo;
import com.example.lihanqing.truckdriver.data.GoodsData;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.database.GoodsIdStore;
import com.example.lihanqing.truckdriver.event.CodeLabel;
import com.example.lihanqing.truckdriver.event.IndexHolder;
import com.example.lihanqing.truckdriver.event.OpenVipEvent;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.PhoneUtil;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.CityDialogAdapter;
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

/**
 * 货源页面
 */
public class FindGoodsFragment extends Fragment implements AdapterView.OnItemClickListener, GoodsItemAdapter.OnGoodsItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

  /**
   * A county id of -9999 means the whole country: the place text then shows "全国" instead of
   * province, city and county names.
   */
  private int startCountyId = -9999;
  /**
   * Sent as startKilometre. It is replaced by the dialog's or the CountryInfo's distance once a
   * start place is chosen.
   */
  private int startDistance = 450000;
  private int endCountyId = -9999;
  private int endDistance = 450000;
  /**
   * Set only by loadGoods and read by showGoods and the load callback, so it always reflects the
   * most recently started load.
   */
  private int pageIndex = 1;//页码，从1开始
  /**
   * Tells the shared tv_city_ok branch which filter (start or end) the open city dialog is
   * editing.
   */
  private int placeType = 0;// 点击选择的是出发地0还是目的地1
  /**
   * Paging cursor from the last response. It is sent only for follow-up pages, never when loading
   * from the top.
   */
  private String lastId = "-1";
  private PullToRefreshListView goodsListView;
  private ListView listView;
  private TextView openVipText, startPlaceText, arrivePlaceText, messageCountText;
  private ImageView topButton, bannerImage;
  private CountryInfo startPlace, endPlace;
  private GoodsItemAdapter goodsAdapter;
  private EmptyView emptyView;
  private CityDialogAdapter cityDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The order below matters: views and listeners are set up before the first load so its
    // callback finds them ready.
    View view = inflater.inflate(R.layout.fragment_find_goods, container, false);
    // Registration here is paired with unregister in onDestroyView, so events reach the three
    // onEventMainThread handlers only while the view exists.
    de.greenrobot.event.EventBus.getDefault().register(this);
    goodsListView = (PullToRefreshListView) view.findViewById(R.id.goods_listView);
    listView = goodsListView.getRefreshableView();
    emptyView = (EmptyView) view.findViewById(R.id.empty);
    openVipText = (TextView) view.findViewById(R.id.tv_open_vip);
    startPlaceText = (TextView) view.findViewById(R.id.start_place);
    arrivePlaceText = (TextView) view.findViewById(R.id.arrive_place);

    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_message);
    topButton = (ImageView) view.findViewById(R.id.iv_top);
    bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
    messageCountText = (TextView) view.findViewById(R.id.message_count);
    //初始化点击事件监听器
    startPlaceText.setOnClickListener(clickListener);
    arrivePlaceText.setOnClickListener(clickListener);
    view.findViewById(R.id.search).setOnClickListener(clickListener);
    linearLayout.setOnClickListener(clickListener);
    topButton.setOnClickListener(clickListener);
    bannerImage.setOnClickListener(clickListener);

    // BOTH enables pull-down (reload page 1) and pull-up (next page), handled by
    // onPullDownToRefresh and onPullUpToRefresh.
    goodsListView.setMode(PullToRefreshBase.Mode.BOTH);
    goodsListView.setOnRefreshListener(this);
    listView.setOnItemClickListener(this);

    goodsAdapter = new GoodsItemAdapter(getActivity());
    goodsAdapter.setListener(this);
    goodsListView.setAdapter(goodsAdapter);
    // Reapplies any start/end place already held in the fields. On a first creation both are null
    // and nothing changes.
    refreshPlaceTexts();
    loadGoods(0);
    // An empty phone makes dialPhone only refresh the cached verify and membership flags, with no
    // dialog, call or error toast.
    dialPhone("");
    refreshMessageCount();
    checkJoinActivity(false);
    return view;
  }

  /**
   * One listener serves both the fragment's own views and the city dialog's buttons, since it is
   * handed to CityDialogAdapter; that is why tv_city_cancel and tv_city_ok appear in this switch.
   */
  FastClickListener clickListener = new FastClickListener() {
    @Override
    public void onFastClick(View v) {
      switch (v.getId()) {
        case R.id.iv_top: {//置顶
          if (listView != null) {
            listView.smoothScrollToPosition(0);
          }
        }
        break;
        case R.id.ll_message: {//消息
          if (getActivity() != null) {
            // A non-empty token counts as logged in here, while other paths use getIsLogined().
            if (!TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
              //已登录
              Intent intent = new Intent(getActivity(), MessageActivity.class);
              getActivity().startActivity(intent);
              // The badge is hidden right away on opening messages. refreshMessageCount shows it
              // again later if unread messages remain.
              messageCountText.setVisibility(View.GONE);
            } else {// 请先登录
              Intent intent = new Intent(getActivity(), LoginActivity.class);
              // Started from the host activity with code 6, so the result goes to the activity,
              // not to this fragment's onActivityResult.
              getActivity().startActivityForResult(intent, 6);
            }
          }
        }
        break;
        case R.id.arrive_place: {
          placeType = 1;
          // A new dialog is built for each tap. The last one stays in cityDialog, and the
          // tv_city_ok and tv_city_cancel branches act on it.
          cityDialog = new CityDialogAdapter(getActivity(), 1, false, clickListener);
          cityDialog.showDialog();
        }
        break;
        case R.id.start_place: {// 出发地
          placeType = 0;
          cityDialog = new CityDialogAdapter(getActivity(), 0, false, clickListener);
          cityDialog.showDialog();
        }
        break;
        case R.id.search: {
          // Clearing the adapter first means the old results vanish even if the new request fails.
          goodsAdapter.setGoods(null);
          loadGoods(0);
        }
        break;

        case R.id.tv_city_cancel: {
          cityDialog.dismissDialog();
        }
        break;

        // Choosing a place only updates the filter fields and the text. Goods are not reloaded
        // until search is tapped.
        case R.id.tv_city_ok: {
          if (cityDialog != null) {
            cityDialog.dismissDialog();
            // The chosen position is saved before getCurrentPlace reads the selected CountryInfo.
            cityDialog.savePosition();
            CountryInfo countryInfo = cityDialog.getCurrentPlace();
            if (countryInfo != null) {
              String district = "全国";
              if (countryInfo.getCountyId() != -9999) {
                district = countryInfo.getProvinceName() + countryInfo.getCityName() + countryInfo.getCountyName();
              }
              if (placeType == 0) {
                startPlace = countryInfo;
                startCountyId = countryInfo.getCountyId();
                startPlaceText.setText(district);
                startDistance = cityDialog.getDistance();
              } else {
                endPlace = countryInfo;
                endCountyId = countryInfo.getCountyId();
                arrivePlaceText.setText(district);
                endDistance = cityDialog.getDistance();
              }
            }
          }
        }
        break;

        // default ends with break, so iv_banner, placed after it, still works like any other case;
        // being last, it needs no break.
        default:
          break;
        case R.id.iv_banner: {
          openVipOrLogin();
        }
      }
    }
  };

  /**
   * Not logged in: login starts from the activity with code 7. Logged in: the membership screen
   * starts from the fragment with code 4, so that result reaches this fragment.
   */
  private void openVipOrLogin () {
    if(!UserInfoManager.getInstance().getIsLogined()) {
      Intent intent = new Intent(getActivity(), LoginActivity.class);
      getActivity().startActivityForResult(intent, 7);
    } else {
      startActivityForResult(new Intent(getActivity(), OpenVIPActivity.class), 4);
    }
  }

  // 查询是否已经加入活动
  private void checkJoinActivity(final Boolean openVip) {
    // Only logged-in users are queried. Others always see the banner.
    if (UserInfoManager.getInstance().getIsLogined()) {
      RequestParams requestParams = new RequestParams(UrlConstants.URL_HAS_JOIN_ACTIVITY);
      requestParams.addBodyParameter("token", UserInfoManager.getInstance().getToken());
      requestParams.addBodyParameter("activityType", "0");
      x.http().post(requestParams, new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String response) {
          if (getActivity() == null) return;
          try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("returnCode") == 0) {
              String isJoinActivity = jsonObject.optJSONObject("data").optString("isJoinActivity");
              // When triggered by OpenVipEvent, openVip is true and the join status is ignored:
              // the user is sent to login or the membership screen instead of updating the banner.
              if(openVip) {
                openVipOrLogin();
              } else if ("1".equals(isJoinActivity)) { // 已经参加过活动，隐藏banner
                bannerImage.setVisibility(View.GONE);
              } else {
                bannerImage.setVisibility(View.VISIBLE);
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
    } else {
      // Logged-out users always see the banner, which leads to login through openVipOrLogin.
      bannerImage.setVisibility(View.VISIBLE);
    }
  }

	/**
   * 展示数据
   */
  private void showGoods(final ArrayList<GoodsInfo> goodsList) {
    // The Runnable is posted through the activity, so view updates run on the UI thread. If the
    // fragment is detached, the result is dropped.
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The empty view appears only for an empty first page. An empty later page goes to
          // appendGoods and leaves the current list shown.
          if (pageIndex == 1 && (goodsList == null || goodsList.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            goodsListView.setVisibility(View.GONE);
            topButton.setVisibility(View.GONE);
          } else {
            emptyView.setVisibility(View.GONE);
            goodsListView.setVisibility(View.VISIBLE);
            topButton.setVisibility(View.VISIBLE);
            if (pageIndex == 1) {
              goodsAdapter.setGoods(goodsList);
            } else {
              goodsAdapter.appendGoods(goodsList);
            }
          }
        }
      });
    }
  }

  /**
   * Code 3 is not handled in this fragment's onActivityResult, so returning from verification does
   * not reload anything here.
   */
  private void startVerify() {
    Intent intent = new Intent(getActivity(), VerifyActivity.class);
    startActivityForResult(intent, 3);
  }

  /**
   * 加载数据
   *
   * @param itemCount 已加载的条数，0表示从头加载
   */
  private void loadGoods(int itemCount) {
    // Pages hold 20 items. itemCount 0 gives page 1, 20 gives page 2, and 25 gives ceil(1.25)+1 =
    // 3.
    pageIndex = (int) (Math.ceil(itemCount / 20.0) + 1);
    // Copied so the callback can tell whether a later loadGoods has changed pageIndex since this
    // request was sent.
    final int page = pageIndex;
    RequestParams requestParams = new RequestParams(UrlConstants.URL_GOODS_LIST);
    requestParams.addBodyParameter("startId", String.valueOf(startCountyId));
    requestParams.addBodyParameter("startKilometre", String.valueOf(startDistance));
    requestParams.addBodyParameter("endId", String.valueOf(endCountyId));
    requestParams.addBodyParameter("endKilometre", String.valueOf(endDistance));
    requestParams.addBodyParameter("pageSize", "20");
    requestParams.addBodyParameter("token", UserInfoManager.getInstance().getToken());
    // Only follow-up pages send the lastId cursor. A page-1 load relies on the filter fields
    // alone.
    if (itemCount > 0) {
      requestParams.addBodyParameter("lastId", String.valueOf(lastId));
    }
    x.http().get(requestParams, new Callback.CommonCallback<String>() {
      @Override public void onSuccess(String result) {
        if (getActivity() == null || page != pageIndex) return; // left, or a newer load replaced this one
        try {
          JSONObject data = new JSONObject(result);
          if (data.optInt("returnCode") == 0) {
            JSONObject dataObject = data.optJSONObject("data");
	          if (dataObject != null) {
              GoodsData goodsData = GsonUtils.toObject(dataObject, GoodsData.class);
              // The cursor is updated before the goods are shown, so the next pull-up continues
              // from this response.
              lastId = goodsData.getLastId();
              showGoods(goodsData.getGoodList());
	          } else {
              // A successful reply without data is handled like an empty list, which shows the
              // empty view on page 1.
              showGoods(null);
	          }
          } else {
            // A server-side failure shows the server's returnMsg and leaves the list unchanged.
            Toast.makeText(getActivity(), data.optString("returnMsg"), Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
      }

      @Override public void onCancelled(CancelledException cex) {

      }

      // Runs after every outcome, including dropped stale responses, so the pull-to-refresh
      // indicator always stops.
      @Override public void onFinished() {
        if (goodsListView != null) {
          goodsListView.onRefreshComplete();
        }
      }
    });
  }

  /**
   * Left empty: row taps arrive through the adapter's onGoodsItemClick instead.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  public void onGoodsItemClick(int position) {
    List<GoodsInfo> list = goodsAdapter.getGoods();
    if(!UserInfoManager.getInstance().getIsLogined()){ // 未登录，跳转到登录页面
      startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);
    } else if (list != null && list.size() > position) {
      // The goods id is stored before the detail screen opens. reloadFavorites then refreshes the
      // adapter's favourite state.
      GoodsIdStore.saveGoodsId(list.get(position).getSendgoodsId());
      Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
      // The GoodsInfo is passed whole as an extra, with its list position, so the detail screen
      // needs no further lookup.
      intent.putExtra("goods", list.get(position));
      intent.putExtra("position", position);
      startActivity(intent);
      goodsAdapter.reloadFavorites();
    }
  }

	private void refreshMessageCount(){
    // Without a token, no request is made and the badge keeps its current state.
    if (!TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
      RequestParams requestParams = new RequestParams(UrlConstants.URL_GET_MESSAGE_COUNT);
      requestParams.addBodyParameter("token", UserInfoManager.getInstance().getToken());
      x.http().post(requestParams, new Callback.CommonCallback<String>() {
        @Override public void onSuccess(String result) {
          try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("returnCode") == 0) {
              // getJSONObject throws when data is missing. The exception is caught below and the
              // badge is left as it was.
              JSONObject dataObject = object.getJSONObject("data");
              if (dataObject != null) {
                final int unreadCount = dataObject.optInt("unReadMsgNum");
                // A positive count shows the number, while zero or a missing field (optInt gives
                // 0) hides the badge.
                if (unreadCount > 0) {
                  if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                      @Override public void run() {
                        messageCountText.setVisibility(View.VISIBLE);
                        messageCountText.setText(String.valueOf(unreadCount));
                      }
                    });
                  }
                } else {
                  if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                      @Override public void run() {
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

        @Override public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override public void onCancelled(CancelledException cex) {

        }

        @Override public void onFinished() {

        }
      });
    }
  }


  /**
   * Applies the saved start/end places to the request fields and texts. A null place keeps its
   * current values, and the distance comes from the CountryInfo instead of the dialog.
   */
  private void refreshPlaceTexts() {
    if (startPlace != null) {
      String district = "全国";
      if (startPlace.getCountyId() != -9999) {
        district = startPlace.getProvinceName() + startPlace.getCityName() + startPlace.getCountyName();
      }
      startPlaceText.setText(district);
      startCountyId = startPlace.getCountyId();
      startDistance = startPlace.getDistance();
    }
    if (endPlace != null) {
      String district = "全国";
      if (endPlace.getCountyId() != -9999) {
        district = endPlace.getProvinceName() + endPlace.getCityName() + endPlace.getCountyName();
      }
      arrivePlaceText.setText(district);
      endCountyId = endPlace.getCountyId();
      endDistance = endPlace.getDistance();
    }
  }


  /**
   * Fetches hasVerify and isExpen, plus expenEndTime, and stores them in the cached UserInfo every
   * time. Only with a non-empty phone does it go on to decide between a dialog and the call.
   */
  private void dialPhone(final String phone) {
    RequestParams params = new RequestParams(UrlConstants.URL_GET_SIMPLE_INFO);
    params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
    params.addBodyParameter("param", "hasVerify,isExpen");
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        try {
          JSONObject data = new JSONObject(result);
          if (data.optInt("returnCode") == 0) {
            JSONObject jsonObject = data.getJSONObject("data");
            if (jsonObject != null) {
              final int hasVerify = jsonObject.optInt("hasVerify");
              final int isExpen = jsonObject.optInt("isExpen");
              UserInfo userinfo = UserInfoManager.getInstance().getUserInfo();
              userinfo.setHasVerify(hasVerify);
              userinfo.setIsExpen(isExpen);
              userinfo.setExpenEndTime(jsonObject.optLong("expenEndTime"));
              UserInfoManager.getInstance().updateUserInfo(userinfo);

              if (!TextUtils.isEmpty(phone) && getActivity() != null) {
                // Verification is checked first: hasVerify must be 2 before membership is even
                // considered.
                if (hasVerify != 2) {//弹出去认证
                  new CustomDialog.Builder(getActivity())
                          .setTitle("身份认证提醒")
                          .setMessage("对不起，你还未通过身份认证，不能拨打电话，请先进行身份认证吧！")
                          .setNegativeButton("暂不认证", null)
                          .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              startVerify();
                            }
                          })
                          .create()
                          .show();
                } else if (isExpen == 0) {
                  new CustomDialog.Builder(getActivity())
                          .setTitle("权限限制提醒")
                          .setMessage("对不起，你还未开通会员，不能拨打电话，马上开通吧！")
                          .setNegativeButton("取消", null)
                          .setPositiveButton("立即开通", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              Intent intent = new Intent(getActivity(), OpenVIPActivity.class);
                              getActivity().startActivityForResult(intent, 4);
                            }
                          })
                          .create()
                          .show();
                } else {
                  // Reached only when verified and isExpen is non-zero.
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
        // The silent refresh from onCreateView (empty phone) shows no error.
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

  @Override
  public void onDestroyView() {
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  /**
   * Called on the main thread by EventBus. It passes the code and label to the adapter to update a
   * favourite's state.
   */
  public void onEventMainThread(CodeLabel event) {
    if (event != null) {
      goodsAdapter.setCollectionState(event.getCode(), event.getLabel());
    }
  }

  public void onEventMainThread(IndexHolder indexHolder) {
    if(null != indexHolder){
      // Index 0 hides the badge. Any other index asks the server for the unread count again.
      if(0 == indexHolder.getIndex()){
        messageCountText.setVisibility(View.GONE);
      } else {
        refreshMessageCount();
      }
    }
  }

  public void onEventMainThread(OpenVipEvent event) {
    // Leads to login or the membership screen, not a banner update.
    checkJoinActivity(true);
  }

  @Override
  public void onPhoneClick(String phone) {
    if (!UserInfoManager.getInstance().getIsLogined()) { // 再货源列表中点击电话没登录，跳转到登录页面
      startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);
    } else if ((UserInfoManager.getInstance().getIsExpen() == 1
        || UserInfoManager.getInstance().getIsExpen() == 2)
        && UserInfoManager.getInstance().getVerifyStatus() == 2) {
      PhoneUtil.call(getActivity(), "", phone);
    } else {
      dialPhone(phone);
    }
  }

  // 下拉刷新
  @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    loadGoods(0);
  }

  // 上拉加载更多
  @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // The adapter's item count selects the next page. For example, 40 loaded items give page 3.
    loadGoods(goodsAdapter.getCount());
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //刷新当前页面
    if (resultCode == Activity.RESULT_OK && requestCode == 5) {
      if(data != null){
        startPlace = (CountryInfo) data.getSerializableExtra("startPlace");
        endPlace = (CountryInfo) data.getSerializableExtra("endPlace");
        refreshPlaceTexts();
        // The list is cleared before the page-1 reload with the new filters.
        goodsAdapter.setGoods(null);
        loadGoods(0);
      }
    }
  }
}
