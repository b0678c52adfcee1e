/*
 * Publishes a goods record: start and destination areas chosen in a city dialog, a description and
 * a contact phone, posted to the send-goods endpoint. The chosen county ids are kept in fields
 * apart from the displayed text and can be prefilled from a GoodsInfo in the arguments. One click
 * listener serves both the form and the city dialog's buttons. Except for the verify link, every
 * action is blocked until the cached verify status is 2. On creation the fragment also fetches
 * verify and membership flags, updates the cached user info and shows or hides the verify prompt.
 */
package com.example.lihanqing.truckdriver.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.CountryInfo;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.CityDialogAdapter;
import com.example.lihanqing.truckdriver.view.CustomDialog;
import com.example.lihanqing.truckdriver.view.FastClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SendGoodsFragment extends BaseFragment  {
    /**
     * County ids sent on submit; -9999 is shown with the whole-country label instead of an
     * address, and both ids are reset to 0 after a successful submit.
     */
    private int startCountyId;
    private int endCountyId;
    private TextView verifyText;
    private TextView startPlaceView;
    private TextView arrivePlaceView;
    private EditText goodsDescribeEdit;
    private EditText phoneEdit;
    private ImageView deleteIcon;
    /**
     * Request codes for started activities; onActivityResult reacts only to verifyRequestCode.
     */
    private int verifyRequestCode = 1;
    private int cityRequestCode = 2;
    private int payRequestCode = 3;
    private int openVipRequestCode = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_goods2, container, false);
        verifyText = (TextView) view.findViewById(R.id.verify);
        startPlaceView = (TextView) view.findViewById(R.id.et_start_place);
        arrivePlaceView = (TextView) view.findViewById(R.id.et_arrive_place);
        goodsDescribeEdit = (EditText) view.findViewById(R.id.goods_describe);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        deleteIcon = (ImageView) view.findViewById(R.id.delete);
        view.findViewById(R.id.start_place).setOnClickListener(onClickListener);
        view.findViewById(R.id.arrive_place).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_release).setOnClickListener(onClickListener);
        // The cached phone is the default; fillFromArguments overwrites it when a record is passed
        // in.
        phoneEdit.setText(UserInfoManager.getInstance().getPhone());
        verifyText.setOnClickListener(onClickListener);
        goodsDescribeEdit.setOnClickListener(onClickListener);
        phoneEdit.setOnClickListener(onClickListener);
        deleteIcon.setOnClickListener(onClickListener);
        // Asynchronous; the prompt and the cached flags update when the reply arrives, possibly
        // after the user has started tapping.
        loadVerifyStatus();
        fillFromArguments();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    private void fillFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            GoodsInfo info = (GoodsInfo) args.getSerializable("goodsInfo");
            if (info != null) {
               // Both address ids must be numeric strings; Integer.parseInt throws otherwise.
               startCountyId = Integer.parseInt(info.getStartAddressId());
                endCountyId = Integer.parseInt(info.getEndAddressId());
                if (startCountyId == -9999) {
                    startPlaceView.setText("全国");
                } else {
                    startPlaceView.setText(info.getStartAddress());
                }
                if (endCountyId == -9999) {
                    arrivePlaceView.setText("全国");
                } else {
                    arrivePlaceView.setText(info.getEndAddress());
                }
                // Prefills the description and phone from the record as well, so the form is ready
                // to resend it.
                goodsDescribeEdit.setText(info.getGoodsDescription());
                phoneEdit.setText(info.getPhone());
            }
        }
    }

    /**
     * 0 for start, 1 for destination; set before the dialog opens so the confirm branch knows
     * which field to fill.
     */
    private int pickingType;
    /**
     * Most recently opened city dialog; the cancel and confirm branches act on it.
     */
    private CityDialogAdapter cityDialog;
    FastClickListener onClickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            // The verify link is handled before the status gate so unverified users can still
            // reach it.
            if (v.getId() == R.id.verify) {
                goVerifyOrVip();
                return;
            }

            // The gate covers every other id, including the delete icon and the city dialog's
            // buttons.
            if (UserInfoManager.getInstance().getVerifyStatus() !=2) {
                showVerifyDialog();
                return;
            }
            switch (v.getId()) {
                case R.id.start_place:
                    pickingType = 0;
                    // Hands this same listener to the dialog, so its cancel and confirm buttons
                    // come back into this switch.
                    cityDialog = new CityDialogAdapter(getActivity(), 0, true, onClickListener);
                    cityDialog.showDialog();
                    break;

                case R.id.arrive_place:
                    pickingType = 1;
                    cityDialog = new CityDialogAdapter(getActivity(), 1, true, onClickListener);
                    cityDialog.showDialog();
                    break;

                case R.id.btn_release:
                    String startPlace = startPlaceView.getText().toString().trim();
                    String arrivePlace = arrivePlaceView.getText().toString().trim();
                    String goodsDescribe = goodsDescribeEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    // Checks trimmed start, destination, description and phone in that order and
                    // toasts only the first one missing; the county ids themselves are not
                    // checked.
                    if (TextUtils.isEmpty(startPlace)) {
                        Toast.makeText(getActivity(), "请选择出发地", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(arrivePlace)) {
                        Toast.makeText(getActivity(), "请选择目的地", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(goodsDescribe)) {
                        Toast.makeText(getActivity(), "请输入货物描述", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // submitGoods reads the fields again instead of using the trimmed locals
                    // above.
                    submitGoods();
                    break;

                case R.id.delete:
                    phoneEdit.setText("");
                    break;

                case R.id.tv_city_cancel:
                    // Closes the dialog and keeps the picked ids and texts unchanged.
                    cityDialog.dismissDialog();
                    break;

                case R.id.tv_city_ok:
                    if (cityDialog != null) {
                        cityDialog.dismissDialog();
                        cityDialog.savePosition();
                        CountryInfo currentPlace = cityDialog.getCurrentPlace();
                        if (currentPlace != null) {
                            String content;
                            // -9999 gets the whole-country label; any other place shows province,
                            // city and county names joined with no separator.
                            if (currentPlace.getCountyId() == -9999) {
                                content = "全国";
                            } else {
                                content = currentPlace.getProvinceName() + currentPlace.getCityName() + currentPlace.getCountyName();
                            }

                            // pickingType decides whether the start or the destination id and text
                            // are replaced.
                            if (pickingType == 0) {
                                startCountyId = currentPlace.getCountyId();
                                startPlaceView.setText(content);
                            } else {
                                endCountyId = currentPlace.getCountyId();
                                arrivePlaceView.setText(content);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void showVerifyDialog() {
        new CustomDialog.Builder(getActivity()).setTitle("身份认证").setMessage("您未进行身份认证，没有发货权限，通过认证后，货源无限发")
                .setNegativeButton("取消", null)
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), VerifyActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, verifyRequestCode);
            }
        }).create().show();
    }

    /**
     * Unverified users go to verification; verified users go to OpenVIPActivity, whose result is
     * not handled here.
     */
    private void goVerifyOrVip() {
        if (UserInfoManager.getInstance().getVerifyStatus() !=2) {
            Intent intent = new Intent(getActivity(), VerifyActivity.class);
            startActivityForResult(intent, verifyRequestCode);
        } else {
            Intent intent = new Intent(getActivity(), OpenVIPActivity.class);
            startActivityForResult(intent, openVipRequestCode);
        }
    }

    /**
     * Sends the token, the county ids as strings, and the trimmed description and phone.
     */
    private void submitGoods() {
        RequestParams params = new RequestParams(UrlConstants.URL_SEND_GOODS);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("startCountyId", String.valueOf(startCountyId));
        params.addBodyParameter("endCountyId", String.valueOf(endCountyId));
        params.addBodyParameter("sendGoodsInfo", goodsDescribeEdit.getText().toString().trim());
        params.addBodyParameter("phone", phoneEdit.getText().toString().trim());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("returnCode") == 0) {
                        ToastUtil.showShortToast(getActivity(), json.optString("returnMsg"));
                        // On success, places, description and ids are cleared but the phone is
                        // kept for the next record.
                        startPlaceView.setText("");
                        arrivePlaceView.setText("");
                        goodsDescribeEdit.setText("");
                        startCountyId = 0;
                        endCountyId = 0;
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

    /**
     * After a verification returns OK, the form is submitted at once if the cached status is 2 and
     * isExpen is non-zero. This reads the cached UserInfoManager values, and it skips the field
     * checks that the release button runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == verifyRequestCode) {
            if (UserInfoManager.getInstance().getVerifyStatus() ==2 && UserInfoManager.getInstance().getIsExpen() != 0) {
                submitGoods();
            }
        }
    }

    private void loadVerifyStatus() {
        RequestParams params = new RequestParams(UrlConstants.URL_GET_SIMPLE_INFO);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        // Asks only for the verify state and the membership flag.
        params.addBodyParameter("param", "hasVerify,isExpen");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("returnCode") == 0) {
                        // getJSONObject throws when data is absent, which ends in the catch below.
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            int hasVerify = data.optInt("hasVerify");
                            int isExpen = data.optInt("isExpen");
                            // Status 0 shows the prompt with the resource text, status 1 shows it
                            // with the in-progress text, and any other value hides it.
                            if (hasVerify == 0 || hasVerify == 1) {
                                String text = getString(R.string.complete_identity_identify);
                                if (hasVerify == 1) {
                                    text = "身份认证中";
                                }
                                verifyText.setVisibility(View.VISIBLE);
                                verifyText.setText(text);
                            } else {
                                verifyText.setVisibility(View.GONE);
                            }

                            // Stores hasVerify, isExpen and expenEndTime (0 when missing) in the
                            // cached user info that the gates and onActivityResult read.
                            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                            userInfo.setHasVerify(hasVerify);
                            userInfo.setIsExpen(isExpen);
                            userInfo.setExpenEndTime(data.optLong("expenEndTime"));
                            UserInfoManager.getInstance().updateUserInfo(userInfo);

                        }
                    } else if(json.optInt("returnCode") == 99){
                        ToastUtil.showShortToast(getActivity(), json.optString("returnMsg"));
                        logout();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On network failure the prompt and the cached flags stay as they were, with no
            // message.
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
     * Same sign-out steps as in the goods list: cached user and stored login_info cleared, then
     * login opened through the activity.
     */
    private void logout() {
        UserInfoManager.getInstance().clear();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("login_info", null).apply();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent, MainActivity.requestCodeHome);
    }
}
