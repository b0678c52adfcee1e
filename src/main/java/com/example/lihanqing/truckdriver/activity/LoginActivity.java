/*
 * Checks the typed phone and password and posts them to the login URL. On success it stores the
 * returned user as JSON under login_info in the default shared preferences, creates a per-phone
 * table, posts LoginSuccessEvent and closes with RESULT_OK. Registration runs as a sub-activity
 * whose RESULT_OK closes login the same way. A caller that starts this screen with extra from
 * equal to 8 also gets MessageActivity opened on close.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.BaseApplication;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.database.GoodsDbOpenHelper;
import com.example.lihanqing.truckdriver.event.LoginSuccessEvent;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.FastClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Request code for RegisterActivity, matched in onActivityResult.
	 */
	private static final int registerRequestCode = 1;
	// 从推送通知打开
	private static final int FROM_PUSH = 8;

	private EditText phoneInput;
	private EditText passwordInput;
	/**
	 * Held in fields because onSuccess runs later and reads them to fill UserInfo and to name the
	 * user's table.
	 */
	private String phone;
	private String password;

	FastClickListener clickListener = new FastClickListener() {
		@Override
		public void onFastClick(View v) {
			switch (v.getId()) {
				case R.id.nav_left_bt:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.btn_login:
					login();
					break;
				case R.id.tv_register:
					startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), registerRequestCode);
					break;
			}
		}
	};

	private void login() {
		phone = phoneInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		// Checks run in order and stop at the first failure with a toast, so no request is sent.
		// The password is only checked for being empty.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (!Util.isMobileValid(phone)) {
			Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams(UrlConstants.URL_LOGIN);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("pwd", password);
			params.addBodyParameter("platform", "1");
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject object = new JSONObject(response);
						// optInt yields 0 when returnCode is absent or not a number, so such an
						// answer takes this branch too.
						if (object.optInt("returnCode") == 0) {
							JSONObject data = object.optJSONObject("data");
							// A success without a data object does nothing: no toast is shown and
							// the screen stays open.
							if (data != null) {
								UserInfo userInfo = GsonUtils.toObject(data, UserInfo.class);
								userInfo.setPhone(phone);
								userInfo.setPwd(password);
								userInfo.setIsLogined(true);
								userInfo.setShowVip(1);

								UserInfoManager.getInstance().clear();
								PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
										.putString("login_info", GsonUtils.toJson(userInfo)).apply();
								createUserTable();
								EventBus.getDefault().post(new LoginSuccessEvent());
								finishLogin();
							}
						} else {
							// optString yields an empty string when returnMsg is absent.
							Toast.makeText(LoginActivity.this, object.optString("returnMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Unparsable text is only logged, and the user gets no message.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(LoginActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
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

	/**
	 * 为当前用户创建浏览记录表（GoodsIdStore 读写 han_手机号）
	 */
	private void createUserTable() {
		// The table name is han_ plus the phone, e.g. han_13655500002. IF NOT EXISTS keeps an
		// existing table and its rows when the same phone logs in again.
		GoodsDbOpenHelper.getInstance(BaseApplication.getContext()).getWritableDatabase()
				.execSQL("CREATE TABLE IF NOT EXISTS han_" + phone + " (goodsId INTEGER PRIMARY KEY)");
	}

	private void finishLogin() {
		setResult(RESULT_OK);
		// The from extra defaults to 0, so only a start that passes 8 opens MessageActivity. The
		// result is set before finish so the caller receives RESULT_OK.
		if (getIntent().getIntExtra("from", 0) == FROM_PUSH) {
			startActivity(new Intent(this, MessageActivity.class));
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册后已自动登录
		if (requestCode == registerRequestCode && resultCode == RESULT_OK) {
			finishLogin();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneInput = (EditText) findViewById(R.id.login_phone);
		passwordInput = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.nav_bar).setOnClickListener(clickListener);
		findViewById(R.id.btn_login).setOnClickListener(clickListener);
		findViewById(R.id.tv_register).setOnClickListener(clickListener);
	}
}
