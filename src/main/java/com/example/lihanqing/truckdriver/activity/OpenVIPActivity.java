/*
 * Shows the membership purchase screen. On creation it fetches the price list and the share banner
 * with xUtils HTTP posts, fills three plan rows and preselects the third plan. Tapping a plan row
 * stores its price in selectedPrice and its product id in proId. The pay button opens a dialog
 * whose Alipay or WeChat item sets payType and posts proId to the matching order endpoint. Alipay
 * runs PayTask on a worker thread and returns its result through payHandler, while WeChat sends a
 * PayReq through the IWXAPI built in onCreate. A successful Alipay result marks the user as paid,
 * posts PaySuccessEvent and closes the screen, and coming back after a share triggers saveShare.
 */
package com.example.lihanqing.truckdriver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.Constants;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.event.ExpenTimeEvent;
import com.example.lihanqing.truckdriver.event.OpenVipEvent;
import com.example.lihanqing.truckdriver.event.PaySuccessEvent;
import com.example.lihanqing.truckdriver.data.PayInfo;
import com.example.lihanqing.truckdriver.data.PayResult;
import com.example.lihanqing.truckdriver.data.ShareInfo;
import com.example.lihanqing.truckdriver.data.VipMoneyInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.SharedPreferencesUtil;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.CustomDialog;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会员开通页面
 */
public class OpenVIPActivity extends BaseActivity {
    private TextView oneYearPrice;
    private TextView twoYearPrice;
    private TextView threeYearPrice;
    private TextView oneYearOriginPrice;
    private TextView twoYearOriginPrice;
    private TextView threeYearOriginPrice;
    private TextView btnPay;
    private TextView notifyView;
    private ShareInfo shareInfo;
    /**
     * Zero means no plan is chosen, and the pay button refuses to continue in that case. It stays
     * zero until loadVipMoney preselects the third plan or a plan row is tapped.
     */
    private double selectedPrice;   // 选中的价格
    /**
     * These are fallback prices for taps made before the server list arrives. loadVipMoney
     * overwrites all three, but only when the list holds at least three entries.
     */
    public double oneYearBalance = 600;     // 一年费用
    public double twoYearBalance = 1000;    // 两年费用
    public double threeYearBalance = 1200;  // 三年费用
    /**
     * The callback in requestPayInfo reads this value again to decide how to parse the response,
     * so it must not change while an order request is in flight.
     */
    private int payType = 0;    // 0:未选中 1:支付宝 2:微信
    /**
     * Sent as proId when creating an order. It stays 0 until the server list has an entry at the
     * chosen index.
     */
    private int proId;  // 商品id
    /**
     * Filled from the Alipay order response and read by payRunnable on its worker thread as the
     * order string passed to payV2.
     */
    private String alipayForwardUrl;
    private String orderNum;
    private TextView shareTitle;
    private TextView shareContent;
    private TextView shareSubContent;
    private TextView btnShare;

    private IWXAPI wxApi;
    private CheckBox checkOneYear;
    private CheckBox checkTwoYear;
    private CheckBox checkThreeYear;
    private CustomDialog payDialog;
    private CheckBox checkAlipay;
    private CheckBox checkWx;
    /**
     * Server order matters: index 0, 1 and 2 map to the one-, two- and three-year rows.
     */
    private ArrayList<VipMoneyInfo> vipMoneyList;

    /**
     * One listener is shared by every clickable view registered in onCreate, and it dispatches on
     * the view id.
     */
    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
                case R.id.one_year:
                    checkOneYear.setChecked(true);
                    checkTwoYear.setChecked(false);
                    checkThreeYear.setChecked(false);
                    // Each plan branch checks its own box and clears the other two, so only one
                    // plan appears selected. It then passes the row's index into vipMoneyList.
                    selectProduct(oneYearBalance, 0);
                    break;
                case R.id.two_year:
                    checkOneYear.setChecked(false);
                    checkTwoYear.setChecked(true);
                    checkThreeYear.setChecked(false);
                    selectProduct(twoYearBalance, 1);
                    break;
                case R.id.three_year:
                    checkOneYear.setChecked(false);
                    checkTwoYear.setChecked(false);
                    checkThreeYear.setChecked(true);
                    selectProduct(threeYearBalance, 2);
                    break;
                case R.id.btn_pay:
                    // This passes once loadVipMoney has preselected the third plan or a row has
                    // been tapped. If the list failed to load and nothing was tapped, it shows the
                    // toast and stops.
                    if (selectedPrice == 0) {
                        Toast.makeText(OpenVIPActivity.this, "请选择支付金额", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    showPayDialog();
                    break;
                case R.id.btn_share:
                    // Shares using the link, title and description held in shareInfo, which only
                    // loadShareInfo assigns.
                    Util.wxShare(OpenVIPActivity.this, wxApi, shareInfo.getShare_url(), shareInfo.getTitle(), shareInfo.getShare_description());
                    break;
            }
        }
    };

    /**
     * The price is updated unconditionally, but proId changes only when the list has an entry at
     * index. For example, with a two-entry list and index 2, selectedPrice becomes
     * threeYearBalance while proId keeps its previous value.
     */
    private void selectProduct(double price, int index) {
        selectedPrice = price;
        if (vipMoneyList == null || vipMoneyList.size() <= index) {
            return;
        }
        proId = vipMoneyList.get(index).getId();
    }

    private void startWxPay(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        //判断微信版本是否支持
        boolean isPaySupported = (wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT);
        if (!isPaySupported) {
            ToastUtil.showToast(this, "不支持微信支付");
            return;
        }

        // Every field except packageValue is copied from the server's prepay response.
        // packageValue is a fixed literal sent as is.
        PayReq request = new PayReq();
        request.appId = payInfo.getAppid();
        request.nonceStr = payInfo.getNoncestr();
        request.partnerId = payInfo.getPartnerid();

        request.prepayId = payInfo.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.timeStamp = payInfo.getTimestamp();
        request.sign = payInfo.getSign();

        // The app id is registered on wxApi right before the request is sent through it.
        wxApi.registerApp(Constants.WX_APP_ID);
        wxApi.sendReq(request);
    }

    /**
     * A new dialog is built on each call. Each payment item closes it, records payType and
     * requests an order. The click handlers read the payDialog field only when clicked, which
     * happens after create() has assigned it.
     */
    private void showPayDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_pay, null);
        builder.setContentView(view);
        view.findViewById(R.id.item_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                payType = 1;
                requestPayInfo();
            }
        });
        view.findViewById(R.id.item_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                payType = 2;
                requestPayInfo();
            }
        });
        payDialog = builder.create();
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    /**
     * Posts the user token. On returnCode 0 it parses the proList string as a JSON array of
     * VipMoneyInfo. With fewer than three entries it returns early, keeping the default prices and
     * leaving the rows untouched.
     */
    private void loadVipMoney() {
        RequestParams params = new RequestParams(UrlConstants.URL_GET_VIP_MONEY_INFO);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int returnCode = obj.optInt("returnCode");
                    if (returnCode == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        // getString throws JSONException when proList is absent, and the catch
                        // below handles it.
                        String proStr = data.getString("proList");
                        if (proStr != null) {
                            vipMoneyList = new Gson().fromJson(proStr, new TypeToken<ArrayList<VipMoneyInfo>>() {
                            }.getType());
                            if (vipMoneyList == null || vipMoneyList.size() < 3) {
                                return;
                            }
                            oneYearBalance = vipMoneyList.get(0).getBalance();
                            twoYearBalance = vipMoneyList.get(1).getBalance();
                            threeYearBalance = vipMoneyList.get(2).getBalance();
                            // Preselects the third entry's price and id so the pay button works
                            // without a tap.
                            selectedPrice = threeYearBalance;
                            proId = vipMoneyList.get(2).getId();

                            // The cast drops the fraction: a balance of 999.9 is shown as the
                            // entry's name followed by "999元".
                            oneYearPrice.setText(vipMoneyList.get(0).getName() + (int) oneYearBalance + "元");
                            twoYearPrice.setText(vipMoneyList.get(1).getName() + (int) twoYearBalance + "元");
                            threeYearPrice.setText(vipMoneyList.get(2).getName() + (int) threeYearBalance + "元");
                            // The original price is cast to int, turned into a string and inserted
                            // into the origin_price string resource.
                            oneYearOriginPrice.setText(String.format(getString(R.string.origin_price), (int) vipMoneyList.get(0).getOrigin_balance() + ""));
                            twoYearOriginPrice.setText(String.format(getString(R.string.origin_price), (int) vipMoneyList.get(1).getOrigin_balance() + ""));
                            threeYearOriginPrice.setText(String.format(getString(R.string.origin_price), (int) vipMoneyList.get(2).getOrigin_balance() + ""));
                        }
                    } else {
                        Toast.makeText(OpenVIPActivity.this, obj.optString("returnMsg"), Toast.LENGTH_SHORT).show();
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

    /**
     * Posts the token and activity type. Returning false from onCache tells xUtils not to settle
     * for a cached response, so the network reply reaches onSuccess.
     */
    private void loadShareInfo() {
        RequestParams params = new RequestParams(UrlConstants.URL_GET_SHARE_ACTIVITY);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("activityType", "1002");
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int returnCode = obj.optInt("returnCode");
                    if (returnCode == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        shareInfo = GsonUtils.toObject(data, ShareInfo.class);
                        // The banner is shown only when show_activity equals 1. Any other value,
                        // or a failed parse, hides ll_share.
                        if (shareInfo != null && shareInfo.getShow_activity() == 1) {
                            findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                            // Empty text fields hide their own view instead of showing blank text.
                            // An empty button title keeps the layout's default label.
                            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                                shareTitle.setText(shareInfo.getTitle());
                            } else {
                                shareTitle.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(shareInfo.getContent())) {
                                shareContent.setText(shareInfo.getContent());
                            } else {
                                shareContent.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(shareInfo.getSub_content())) {
                                shareSubContent.setText(shareInfo.getSub_content());
                            } else {
                                shareSubContent.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(shareInfo.getButton_title())) {
                                btnShare.setText(shareInfo.getButton_title());
                            }
                        } else {
                            findViewById(R.id.ll_share).setVisibility(View.GONE);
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

    /**
     * Uses the Alipay endpoint unless payType is 2. Both endpoints receive the token and the
     * current proId.
     */
    private void requestPayInfo() {
        String url = UrlConstants.URL_GET_ALI_PAY_INFO;
        if (payType == 2) {
            url = UrlConstants.URL_GET_WX_PAY_INFO;
        }
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("proId", String.valueOf(proId));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.optJSONObject("data");
                    int returnCode = obj.optInt("returnCode");
                    if (returnCode == 0) {
                        if (data != null) {
                            // payType 1 reads forwardUrl and orderNum and starts Alipay. Any other
                            // value parses the whole data object into PayInfo for WeChat.
                            if (payType == 1) {
                                alipayForwardUrl = data.optString("forwardUrl");
                                orderNum = data.optString("orderNum");
                                startAlipay();
                            } else {
                                PayInfo payInfo = GsonUtils.toObject(data.toString(), new TypeToken<PayInfo>() {
                                }.getType());
                                startWxPay(payInfo);
                            }
                        }
                    } else if (obj.optInt("returnCode") == 99) {
                        ToastUtil.showShortToast(OpenVIPActivity.this, obj.optString("returnMsg"));
                    } else {
                        ToastUtil.showShortToast(OpenVIPActivity.this, obj.optString("returnMsg"));
                    }
                } catch (Exception e) {
                    // Every exception from parsing or from starting a payment is caught here, so a
                    // bad response only prints a stack trace.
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

    /**
     * The message code that links payRunnable's result to the branch in payHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" leads to onPaySuccess. "8000", "6001", "6002" and "5000" get
                    // their own toasts, and any other status, including null, shows the generic
                    // failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        onPaySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(OpenVIPActivity.this, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(OpenVIPActivity.this, "支付取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtil.showToast(OpenVIPActivity.this, "网络异常");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            ToastUtil.showToast(OpenVIPActivity.this, "重复请求");
                        } else {
                            ToastUtil.showToast(OpenVIPActivity.this, "支付失败");
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so this runs off the main thread. The result map is
     * wrapped in an SDK_PAY_FLAG message for payHandler.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(OpenVIPActivity.this);
            Map<String, String> result = alipay.payV2(alipayForwardUrl, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            payHandler.sendMessage(msg);
        }
    };

    /**
     * A fresh thread is started for each payment attempt.
     */
    private void startAlipay() {
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Reports a share to the server. When the response carries a positive expenEndTime, it stores
     * that time, moves an isExpen of 0 to 2 and posts ExpenTimeEvent.
     */
    private void saveShare() {
        RequestParams params = new RequestParams(UrlConstants.URL_SAVE_SHARE);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("shareType", "1");
        params.addBodyParameter("shareTo", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int returnCode = obj.optInt("returnCode");
                    if (returnCode == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data.optLong("expenEndTime") > 0) {
                            UserInfoManager.getInstance().setExpenTime(data.optLong("expenEndTime"));
                            if (UserInfoManager.getInstance().getIsExpen() == 0) {
                                UserInfoManager.getInstance().setIsExpen(2);
                            }
                            EventBus.getDefault().post(new ExpenTimeEvent());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The only failure callback here with visible feedback: a network error shows a
                // long toast.
                ToastUtil.showLongToast(OpenVIPActivity.this, "保存分享失败");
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
     * loadShareInfo is issued before the views are looked up. Its callback is delivered on the UI
     * thread after onCreate returns, so the text fields are assigned by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);

        loadShareInfo();
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);

        oneYearPrice = (TextView) findViewById(R.id.tv_one_year);
        twoYearPrice = (TextView) findViewById(R.id.tv_two_year);
        threeYearPrice = (TextView) findViewById(R.id.tv_three_year);
        oneYearOriginPrice = (TextView) findViewById(R.id.tv_one_origin);
        twoYearOriginPrice = (TextView) findViewById(R.id.tv_two_origin);
        threeYearOriginPrice = (TextView) findViewById(R.id.tv_three_origin);
        notifyView = (TextView) findViewById(R.id.notify);
        btnPay = (TextView) findViewById(R.id.btn_pay);
        checkOneYear = (CheckBox) findViewById(R.id.checkbox_one_year);
        checkTwoYear = (CheckBox) findViewById(R.id.checkbox_two_year);
        checkThreeYear = (CheckBox) findViewById(R.id.checkbox_three_year);
        checkAlipay = (CheckBox) findViewById(R.id.checkbox_alipay);
        checkWx = (CheckBox) findViewById(R.id.checkbox_wx);
        shareTitle = (TextView) findViewById(R.id.tv_title);
        shareContent = (TextView) findViewById(R.id.tv_content);
        shareSubContent = (TextView) findViewById(R.id.tv_sub_content);
        btnShare = (TextView) findViewById(R.id.btn_share);

        findViewById(R.id.one_year).setOnClickListener(clickListener);
        findViewById(R.id.two_year).setOnClickListener(clickListener);
        findViewById(R.id.three_year).setOnClickListener(clickListener);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        btnShare.setOnClickListener(clickListener);
        oneYearPrice.setOnClickListener(clickListener);
        twoYearPrice.setOnClickListener(clickListener);
        threeYearPrice.setOnClickListener(clickListener);
        btnPay.setOnClickListener(clickListener);
        // The notice is visible only while isExpen is 0, the same value that saveShare and
        // onPaySuccess move away from.
        if (UserInfoManager.getInstance().getIsExpen() == 0) {
            notifyView.setVisibility(View.VISIBLE);
        } else {
            notifyView.setVisibility(View.GONE);
        }

        loadVipMoney();
    }

    /**
     * Sets isExpen to 1, returns RESULT_OK to the caller and broadcasts PaySuccessEvent before
     * closing the screen.
     */
    private void onPaySuccess() {
        UserInfoManager.getInstance().setIsExpen(1);
        ToastUtil.showToast(OpenVIPActivity.this, "支付成功");
        setResult(RESULT_OK);
        EventBus.getDefault().post(new PaySuccessEvent());
        finish();
    }

    public void onEventMainThread(OpenVipEvent event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to 0, so an intent without resultCode also closes the screen
        // with RESULT_OK.
        int resultCode = intent.getIntExtra("resultCode", 0);
        if (resultCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before saveShare runs, so a later restart does not report the same
        // share again.
        if (SharedPreferencesUtil.getBoolean(this, "share_success", false)) {
            SharedPreferencesUtil.saveBoolean(this, "share_success", false);
            saveShare();
        }
    }

}
