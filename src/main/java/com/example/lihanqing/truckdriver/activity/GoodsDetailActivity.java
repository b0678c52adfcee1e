/*
 * Shows one goods listing, received as the Serializable extra goods, and lets the driver call the
 * shipper, save or unsave the listing, or open it on a map. onCreate fills the views from
 * GoodsInfo. Calling is gated: cached membership and verification values allow an immediate call
 * dialog. Otherwise checkUserStatus refreshes those values from the server, stores them, and then
 * shows a verify, membership or call dialog. Toggling the favourite flips the local flag only
 * after the server agrees, then announces the new state on EventBus.
 */
package com.example.lihanqing.truckdriver.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.callback.StateListener;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.event.CodeLabel;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.CustomDialog;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.example.lihanqing.truckdriver.view.PermissionUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsDetailActivity extends BaseActivity {

    /**
     * The listing shown by this screen. toggleFavorite also changes it, so its isCollection flag
     * follows the server.
     */
    private GoodsInfo goodsInfo;

    private TextView favoriteText;
    private ImageView favoriteIcon;

    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.btn_call:
                    // Fast path from cached values: membership state 1 or 2 together with verify
                    // status 2 goes straight to the call dialog. Any other combination asks the
                    // server first.
                    if ((UserInfoManager.getInstance().getIsExpen() == 1 || UserInfoManager.getInstance().getIsExpen() == 2) && UserInfoManager.getInstance().getVerifyStatus() == 2) {
                        showCallDialog();
                    } else {
                        checkUserStatus(goodsInfo.getPhone());
                    }
                    break;
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
                case R.id.ll_favorite:
                    toggleFavorite();
                    break;
                case R.id.ll_map:
                    Intent mapIntent = new Intent(GoodsDetailActivity.this, MapActivity.class);
                    mapIntent.putExtra("goods", goodsInfo);
                    startActivity(mapIntent);
                    break;
            }
        }
    };

    /**
     * Requests only the hasVerify and isExpen fields. It copies them and expenEndTime into the
     * cached UserInfo and saves it through updateUserInfo before deciding, so the next tap can
     * take the fast path. An empty phone still refreshes the cache but shows no dialog.
     * Verification is checked before membership: hasVerify other than 2 shows the verify dialog,
     * then isExpen 0 shows the membership dialog, and any other isExpen opens the call dialog.
     */
    private void checkUserStatus(final String phone) {
        String url = UrlConstants.URL_GET_SIMPLE_INFO;

        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        requestParams.addBodyParameter("param", "hasVerify,isExpen");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.optInt("returnCode");
                    if (returnCode == 0) {
                        // getJSONObject throws when data is absent. That lands in the catch below
                        // and shows the network error toast.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            int hasVerify = data.optInt("hasVerify");
                            int isExpen = data.optInt("isExpen");

                            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                            userInfo.setHasVerify(hasVerify);
                            userInfo.setIsExpen(isExpen);
                            userInfo.setExpenEndTime(data.optLong("expenEndTime"));


                            UserInfoManager.getInstance().updateUserInfo(userInfo);


                            if (!TextUtils.isEmpty(phone)) {
                                if (hasVerify != 2) {
                                    showVerifyDialog();
                                } else {
                                    if (isExpen == 0) {
                                        showVipDialog();
                                    } else {
                                        showCallDialog();
                                    }
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(GoodsDetailActivity.this, getString(R.string.net_error));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortToast(GoodsDetailActivity.this, getString(R.string.net_error));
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
     * Only the exact string 1 counts as collected. Any other value, null included, shows the
     * uncollected text and icon.
     */
    private void updateFavoriteView() {
        if ("1".equals(goodsInfo.getIsCollection())) {
            favoriteText.setText("已收藏");
            favoriteIcon.setImageResource(R.drawable.icon_has_collection);
        } else {
            favoriteText.setText("收藏");
            favoriteIcon.setImageResource(R.drawable.icon_collection);
        }
    }

    /**
     * The endpoint is chosen from the current flag: uncollect when it is 1, collect otherwise. The
     * listing is identified by getSendgoodsId.
     */
    private void toggleFavorite() {
        if (goodsInfo == null) {
            return;
        }
        String url;
        if ("1".equals(goodsInfo.getIsCollection())) {
            url = UrlConstants.URL_NOT_COLLECT;
        } else {
            url = UrlConstants.URL_COLLECT;
        }
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("sendId", goodsInfo.getSendgoodsId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("returnCode") == 0) {
                        // The flag flips only after returnCode 0, so the view stays in step with
                        // the server. Network errors are silent.
                        if ("1".equals(goodsInfo.getIsCollection())) {
                            goodsInfo.setIsCollection("0");
                        } else {
                            goodsInfo.setIsCollection("1");
                        }
                        updateFavoriteView();

                        // Tells listeners which row changed. It sends the position extra the
                        // opener supplied (0 when absent) and the new flag.
                        EventBus.getDefault().post(new CodeLabel(getIntent().getIntExtra("position", 0), goodsInfo.getIsCollection()));
                    }

                    // The server message is shown whether the toggle succeeded or failed.
                    ToastUtil.showShortToast(GoodsDetailActivity.this, jsonObject.optString("returnMsg"));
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

    private void showVerifyDialog() {
        new CustomDialog.Builder(this)
                .setTitle("身份认证提醒")
                .setMessage("对不起，你还未通过身份认证，不能拨打电话，请先进行身份认证吧！")
                .setNegativeButton("暂不认证", null)
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GoodsDetailActivity.this, VerifyActivity.class);
                        // Opens the verification screen with request code 4; the membership screen
                        // below uses 5.
                        startActivityForResult(intent, 4);
                    }
                })
                .create().show();
    }

    private void showVipDialog() {
        new CustomDialog.Builder(this)
                .setTitle("权限限制提醒")
                .setMessage("对不起，你还未开通会员，不能拨打电话，马上开通吧！")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GoodsDetailActivity.this, OpenVIPActivity.class);
                        startActivityForResult(intent, 5);
                    }
                })
                .create().show();
    }

    private void showCallDialog() {
        new CustomDialog.Builder(this)
                .setMessage("联系发货人\n " + goodsInfo.getPhone())
                .setNegativeButton("取消", null)
                .setPositiveButton("立即拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for CALL_PHONE with request code 0 and dials only when the listener
                        // reports it granted. ACTION_CALL places the call directly, and a
                        // SecurityException is caught and only logged.
                        GoodsDetailActivity.this.requestPermission(0, Manifest.permission.CALL_PHONE, new StateListener() {
                            @Override
                            public void onStateChanged(boolean isGranted) {
                                if (isGranted) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goodsInfo.getPhone()));
                                        startActivity(intent);
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                })
                .create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        Intent intent = getIntent();
        // The extra is cast from Serializable; it is null when the opener did not supply it.
        goodsInfo = (GoodsInfo) intent.getSerializableExtra("goods");

        // Without a listing the layout stays empty and no click listener is attached.
        if (goodsInfo == null) {
            return;
        }

        TextView timeTextView = (TextView) findViewById(R.id.time);
        TextView startPlaceTextView = (TextView) findViewById(R.id.start_place);
        TextView arrivePlaceTextView = (TextView) findViewById(R.id.arrive_place);
        TextView distanceTextView = (TextView) findViewById(R.id.distance);
        TextView describeTextView = (TextView) findViewById(R.id.goods_describe);
        TextView nameTextView = (TextView) findViewById(R.id.name);
        TextView timeAndNumber = (TextView) findViewById(R.id.time_and_number);
        favoriteText = (TextView) findViewById(R.id.tv_favorite);
        TextView btn_call = (TextView) findViewById(R.id.btn_call);
        favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
        btn_call.setOnClickListener(clickListener);
        findViewById(R.id.ll_map).setOnClickListener(clickListener);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        findViewById(R.id.ll_favorite).setOnClickListener(clickListener);

        if (goodsInfo != null) {
            if (!TextUtils.isEmpty(goodsInfo.getCreateDate())) {
                // The creation date is split on spaces. The second token is shown when there is
                // one; otherwise the whole value is shown.
                String[] dateArr = goodsInfo.getCreateDate().split(" ");
                String sendTime = "";
                if (dateArr.length == 1) {
                    sendTime = dateArr[0];
                } else if (dateArr.length > 1) {
                    sendTime = dateArr[1];
                }
                timeTextView.setText("首发时间: " + sendTime);
            }
            // A high-quality value of 1 shows the tag; any other value hides it.
            if (goodsInfo.getHighQuality() == 1) {
                findViewById(R.id.tv_high_quality).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_high_quality).setVisibility(View.GONE);
            }
            startPlaceTextView.setText(goodsInfo.getStartAddress());
            arrivePlaceTextView.setText(goodsInfo.getEndAddress());
            // The distance string is taken as metres and rounded up to whole kilometres: 12345
            // becomes 12.345 and then 13. An empty string shows 0.
            distanceTextView.setText(Html.fromHtml("里程数: 约<font color=\"#FA4F52\">" + (int)Math.ceil((TextUtils.isEmpty(goodsInfo.getDistance()) ? 0 : Double.parseDouble(goodsInfo.getDistance())) / 1000.0) + "</font>公里"));
            describeTextView.setText("货物描述 " + (TextUtils.isEmpty(goodsInfo.getGoodsDescription()) ? "暂无描述" : goodsInfo.getGoodsDescription()));
            nameTextView.setText(goodsInfo.getNickName());
            String info = "";
            // Without a registration time, only the sent count is shown.
            if (TextUtils.isEmpty(goodsInfo.getUserCreateDate())) {
                info = "发货" + goodsInfo.getSendNum() + "条";
            } else {
                try {
                    // userCreateDate is read as seconds since the epoch and scaled to milliseconds
                    // before it is subtracted from now.
                    long gap = System.currentTimeMillis() - Long.parseLong(goodsInfo.getUserCreateDate()) * 1000;
                    // Account age in 30-day months, rounded up. A gap of 400 days is 13.33 months,
                    // so 14, which gives year 1, remainingMonths 2 and the text 1年2个月. A gap of
                    // 360 days gives exactly 12, so year 1 with remainder 0, and only the year is
                    // shown.
                    int month = (int) Math.ceil(gap / 1000.0 / (30 * 24 * 3600));
                    int year = month / 12;
                    int remainingMonths = month;
                    if (year > 0) {
                        remainingMonths = month % 12;
                    }
                    // Only a month count of 0 reaches this, for example a gap of exactly 0, and it
                    // is shown as 1 month.
                    if (year == 0 && remainingMonths == 0) {
                        remainingMonths++;
                    }
                    if (year == 0) {
                        info = "已注册" + remainingMonths + "个月 发货" + goodsInfo.getSendNum() + "条";
                    } else if (remainingMonths == 0) {
                        info = "已注册" + year + "年 发货" + goodsInfo.getSendNum() + "条";
                    } else {
                        info = "已注册" + year + "年" + remainingMonths + "个月 发货" + goodsInfo.getSendNum() + "条";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            timeAndNumber.setText(info);
            updateFavoriteView();
        }

    }

    /**
     * Checks only the first result and ignores requestCode. A grant places the call to the
     * listing's phone. Anything else, including an empty result array, opens the settings dialog
     * for the phone-call permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goodsInfo.getPhone()));
                startActivity(intent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            PermissionUtil.showSettingDialog(this, "打电话");
        }
    }
}
