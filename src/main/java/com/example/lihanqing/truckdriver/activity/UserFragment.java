/*
 * Shows the signed-in user's profile page and opens the other account screens from it.
 * loadUserInfo posts the session token from UserInfoManager, copies the reply into the manager's
 * UserInfo, and then fills the views from the manager. The verification and membership labels are
 * rebuilt from that shared manager state. They are refreshed after activity results for the two
 * request codes and on EventBus events, which are received only between onCreateView and
 * onDestroyView. quit clears the stored session and hands control to the login screen.
 */
package com.example.lihanqing.truckdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.event.AvatarChangedEvent;
import com.example.lihanqing.truckdriver.event.NameChangedEvent;
import com.example.lihanqing.truckdriver.event.UserInfoRefreshEvent;
import com.example.lihanqing.truckdriver.event.VipStatusChangedEvent;
import com.example.lihanqing.truckdriver.data.SimpleUserInfo;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.ImageLoaderUtil;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserFragment extends Fragment {
    private String firstArgument;
    private String secondArgument;
    private ImageView headIcon;
    private TextView userNameText;
    private TextView mobileText;
    private TextView verifyStatusText;
    private TextView identificationText;


    /**
     * Request codes are matched against requestCode in onActivityResult, so they must stay
     * distinct from each other and from MainActivity.requestCodeHome.
     */
    private int openVipRequestCode = 1;
    private int verifyRequestCode = 2;

    /**
     * Dispatches on the clicked view's id. Ids with no case, such as nav_bar, do nothing. Only the
     * VIP and verification screens are started for a result, because only they change state this
     * page shows.
     */
    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.user_info:
                    Intent userIntent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(userIntent);
                    break;
                case R.id.open_VIP:
                    Intent openVIPIntent = new Intent(getActivity(), OpenVIPActivity.class);
                    startActivityForResult(openVIPIntent, openVipRequestCode);
                    break;
                case R.id.my_identification:
                    Intent verifyIntent = new Intent(getActivity(), VerifyActivity.class);
                    startActivityForResult(verifyIntent, verifyRequestCode);
                    break;
                case R.id.my_favorite:
                    Intent collectIntent = new Intent(getActivity(), CollectionActivity.class);
                    startActivity(collectIntent);
                    break;
                case R.id.report_and_suggest:
                    Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
                    startActivity(reportIntent);
                    break;
                case R.id.about_us:
                    Intent aboutUsIntent = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(aboutUsIntent);
                    break;
                case R.id.btn_quit:
                    quit();
                    break;
            }
        }
    };

    /**
     * 退出操作
     */
    private void quit() {
        // The logout request is sent without waiting. Local state is cleared right after it is
        // queued, and its callbacks are empty, so a network failure does not keep the user signed
        // in.
        RequestParams params = new RequestParams(UrlConstants.URL_QUIT);

        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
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
        UserInfoManager.getInstance().clear();
        // Putting null for a SharedPreferences key acts as remove, so the saved "login_info" entry
        // is deleted.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("login_info", null).apply();

        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        // Launched from the host activity rather than this fragment, so the result with
        // requestCodeHome goes to that activity first.
        getActivity().startActivityForResult(loginIntent, MainActivity.requestCodeHome);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        RequestParams params = new RequestParams(UrlConstants.URL_GET_USER_INFO);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The callback can arrive after the fragment has detached. Without an activity
                // there is no context for toasts or getString, so the reply is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt returns 0 when the key is missing, so a reply with no returnCode also
                    // takes this success branch.
                    if (object.optInt("returnCode") == 0) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (dataObject != null) {
                            // Only these fields are copied onto the cached UserInfo. Other fields
                            // held by the manager, such as the token, stay as they were.
                            SimpleUserInfo simpleUserInfo = GsonUtils.toObject(dataObject, SimpleUserInfo.class);
                            if (simpleUserInfo != null) {
                                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                                userInfo.setPhone(simpleUserInfo.getPhone());
                                userInfo.setHasVerify(simpleUserInfo.getHasVerify());
                                userInfo.setIsExpen(simpleUserInfo.getIsExpen());
                                userInfo.setImgUrl(simpleUserInfo.getHeadImg());
                                userInfo.setIdentity(simpleUserInfo.getIdentity());
                                userInfo.setRealName(simpleUserInfo.getRealName());
                                userInfo.setHasVerify(simpleUserInfo.getHasVerify());
                                userInfo.setIsExpen(simpleUserInfo.getIsExpen());
                                // The expiry arrives as a string and must parse as a long.
                                // refreshMembershipText later multiplies the manager's expiry by
                                // 1000, treating it as seconds.
                                userInfo.setExpenEndTime(Long.parseLong(simpleUserInfo.getExpenEndTime()));
                                UserInfoManager.getInstance().updateUserInfo(userInfo);
                                // The views are filled only after updateUserInfo, because the
                                // refresh helpers read from the manager, not from the local
                                // userInfo.
                                ImageLoader.getInstance().displayImage(userInfo.getImgUrl(), headIcon, ImageLoaderUtil.getSimpleDisplayImageOptions(R.drawable.avatar_default));
                                userNameText.setText(UserInfoManager.getInstance().getName());
                                mobileText.setText("注册手机号: " + UserInfoManager.getInstance().getPhone());
                                refreshVerifyStatus();
                                refreshMembershipText();
                            }
                        }
                    } else if (object.optInt("returnCode") == 99) {
                        ToastUtil.showShortToast(getActivity(), object.optString("returnMsg"));
                        quit();
                    } else {
                        Toast.makeText(getActivity(), object.optString("returnMsg"), Toast.LENGTH_SHORT).show();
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
     * 刷新认证状态
     */
    private void refreshVerifyStatus() {
        // The view may still be null if this runs before onCreateView. Status values other than 0,
        // 1 and 2 leave the current text unchanged.
        if (verifyStatusText != null) {
            if (UserInfoManager.getInstance().getVerifyStatus() == 0) {
                verifyStatusText.setText("未认证");
            } else if (UserInfoManager.getInstance().getVerifyStatus() == 1) {
                verifyStatusText.setText("认证中");
            } else if (UserInfoManager.getInstance().getVerifyStatus() == 2) {
                verifyStatusText.setText("已认证");
            }
        }
    }

    /**
     * 刷新会员信息
     */
    private void refreshMembershipText() {
        // The 1000L factor keeps the product in long. For example, 3,000,000 seconds gives
        // 3,000,000,000 ms, which is above the int maximum of 2,147,483,647.
        long expenEndTime = 1000L * UserInfoManager.getInstance().getExpenTime();
        long remainTime = expenEndTime - System.currentTimeMillis();
        String membership = "立即开通";
        // isExpen 0 means not a member, 1 a paid member and 2 a trial. Any other value keeps the
        // default open-now prompt. For 1 or 2, a remaining time of exactly 0 still counts as
        // valid, and a negative one shows the expired text.
        if (UserInfoManager.getInstance().getIsExpen() == 0) {
            membership = "立即开通";
        } else if (UserInfoManager.getInstance().getIsExpen() == 1) {
            if (remainTime >= 0)
                membership = "会员有效期至" + formatDate(expenEndTime);
            else {
                membership = "会员已到期，请开通会员";
            }
        } else if (UserInfoManager.getInstance().getIsExpen() == 2) {
            if (remainTime >= 0)
                membership = "试用至" + formatDate(expenEndTime);
            else {
                membership = "试用已到期，请开通会员";
            }
        }
        // The membership text goes into identificationText, the view bound to
        // R.id.have_identification.
        if (identificationText != null) {
            identificationText.setText(membership);
        }
    }


    public String formatDate(long date) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state. The
        // day is computed in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(new Date(date));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. A VIP or verification result redraws only its
        // own label from the manager, with no network call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == openVipRequestCode) {
                refreshMembershipText();
            } else if (requestCode == verifyRequestCode) {
                refreshVerifyStatus();
            } else if (requestCode == MainActivity.requestCodeHome) {
                loadUserInfo();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values stay null when the fragment was created without arguments.
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Registration is paired with the unregister in onDestroyView. When the view is recreated,
        // the subscriber is registered once per view, and EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        headIcon = (ImageView) view.findViewById(R.id.head_icon);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        mobileText = (TextView) view.findViewById(R.id.mobile);
        verifyStatusText = (TextView) view.findViewById(R.id.term_of_validity);
        identificationText = (TextView) view.findViewById(R.id.have_identification);


        view.findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        view.findViewById(R.id.user_info).setOnClickListener(clickListener);
        view.findViewById(R.id.open_VIP).setOnClickListener(clickListener);
        view.findViewById(R.id.my_identification).setOnClickListener(clickListener);
        view.findViewById(R.id.my_favorite).setOnClickListener(clickListener);
        view.findViewById(R.id.report_and_suggest).setOnClickListener(clickListener);
        view.findViewById(R.id.about_us).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_quit).setOnClickListener(clickListener);
        // Each time the view is created, the profile is fetched again.
        loadUserInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The onEventMainThread name makes EventBus deliver these events on the UI thread, so the
     * views can be touched directly. Each handler checks for a null view in case no view exists
     * yet.
     */
    public void onEventMainThread(NameChangedEvent event) {
        if (userNameText != null) {
            userNameText.setText(UserInfoManager.getInstance().getName());
        }
    }

    public void onEventMainThread(AvatarChangedEvent event) {
        if (headIcon != null) {
            // The avatar URL is read from the manager, so whoever posts the event must update it
            // there first.
            x.image().bind(headIcon, UserInfoManager.getInstance().getAvatar());
        }
    }

    public void onEventMainThread(UserInfoRefreshEvent event) {
        // A full server reload, unlike the other events, which only redraw from cached manager
        // state.
        loadUserInfo();
    }

    public void onEventMainThread(VipStatusChangedEvent event) {
        refreshMembershipText();
    }
}
