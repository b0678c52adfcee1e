/*
 * Lets the signed-in user publish a free-text goods post. Tapping submit checks that the trimmed
 * input is not blank, hides the keyboard and calls submitRelease, which posts the text with the
 * stored token. On success the field is cleared; on returnCode 99 the login is cleared and the
 * login screen is opened; any other code shows the server's message.
 */
package com.example.lihanqing.truckdriver.activity.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.LoginActivity;
import com.example.lihanqing.truckdriver.activity.MainActivity;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.FastClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReleaseGoodsFragment extends Fragment {

    private EditText contentInput;
    /**
     * Only the submit button is given this listener in onCreateView; other ids fall through the
     * switch without effect.
     */
    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    // Whitespace-only input counts as empty, so nothing is sent.
                    if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                        ToastUtil.showToast(getActivity(), "请输入发布内容");
                        return;
                    }
                    Util.hideInputMethod(getActivity());
                    submitRelease();
                    break;
            }
        }
    };

    private void submitRelease() {
        RequestParams params = new RequestParams(UrlConstants.URL_DISCOVERY_RELEASE);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        // The same trimmed text that passed the check is what gets sent, so surrounding spaces
        // never reach the server.
        params.addBodyParameter("content", contentInput.getText().toString().trim());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // UI work is skipped once the fragment is detached, because getActivity() would
                // then be null.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.optInt("returnCode") == 0) {
                        Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_LONG).show();
                        // The input is cleared only on success, which keeps the text available for
                        // a retry after a failure.
                        contentInput.setText("");
                    } else if (jsonObject.optInt("returnCode") == 99) {
                        // The login state is cleared before the server's message is shown as a
                        // toast.
                        redirectToLogin();
                        Toast.makeText(getActivity(), jsonObject.optString("returnMsg"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("returnMsg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON is reported the same way as a network failure.
                    e.printStackTrace();
                    ToastUtil.showShortToast(getActivity(), getString(R.string.net_error));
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
     * Clears the in-memory user and the saved login info, then starts the login screen through the
     * host activity with MainActivity.requestCodeHome, so the result goes to the activity.
     */
    private void redirectToLogin() {
        UserInfoManager.getInstance().clear();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putString("login_info", null).apply();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent, MainActivity.requestCodeHome);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_release_goods, container, false);
        contentInput = (EditText) v.findViewById(R.id.content);
        v.findViewById(R.id.btn_submit).setOnClickListener(clickListener);
        return v;
    }
}
