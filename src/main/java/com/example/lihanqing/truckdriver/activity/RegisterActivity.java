/*
 * Registers a new account, then signs the user straight in with the same phone and password.
 * register() checks the inputs and posts them with userType to the register endpoint. On success
 * it shows a dialog and calls login(), which saves the returned user as JSON in default shared
 * preferences. finishRegistration() then creates a per-user table on a background thread, sets
 * RESULT_OK, posts LoginSuccessEvent and finishes. The clickable agreement text fetches an
 * agreement URL from the init endpoint and opens it in AboutUsActivity.
 */
package com.example.lihanqing.truckdriver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.BaseApplication;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.database.GoodsDbOpenHelper;
import com.example.lihanqing.truckdriver.event.LoginSuccessEvent;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.FastClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private EditText phoneInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText userNameInput;
	private LinearLayout carOwnerLayout;
	private LinearLayout carCargoLayout;
	private TextView agreementText;

	/**
	 * Filled in register() and read again by the login() callback, so login uses the values as
	 * they were when the user submitted.
	 */
	private String phone;
	private String password;
	private ProgressDialog progressDialog;
	/**
	 * Sent as "auth". The two layouts and the radio group all write 1 or 2 here, and the last one
	 * touched wins; 1 is the default.
	 */
	private int userType = 1;

	/**
	 * optString returns "" for a missing key, so a response without reg_agreement_url ends here
	 * and opens nothing.
	 */
	private void openAgreement(String agreementURL) {
		if (TextUtils.isEmpty(agreementURL))
			return;
		Intent intent = new Intent(this, AboutUsActivity.class);
		intent.putExtra("extra_agreement_url", agreementURL);
		startActivity(intent);
	}

	private void initViews() {
		// Every lookup and listener binding shares one try, so an exception at any step skips all
		// the bindings after it.
		try {
			phoneInput = (EditText) findViewById(R.id.reg_phone);
			passwordInput = (EditText) findViewById(R.id.reg_password);
			confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
			userNameInput = (EditText) findViewById(R.id.user_name);
			agreementText = (TextView) findViewById(R.id.agreement);
			carOwnerLayout = (LinearLayout) findViewById(R.id.ll_car_owner);
			carCargoLayout = (LinearLayout) findViewById(R.id.ll_car_cargo);
			carOwnerLayout.setOnClickListener(clickListener);
			carCargoLayout.setOnClickListener(clickListener);
			findViewById(R.id.nav_bar).setOnClickListener(clickListener);
			findViewById(R.id.reg_register).setOnClickListener(clickListener);
			((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener(this);
			agreementText.setOnClickListener(clickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colours and makes clickable the part of the agreement string from index 11 to its end. A
	 * click calls fetchAgreementUrl().
	 */
	private void setupAgreementText() {
		String agreement = getString(R.string.agree_agreement);
		SpannableStringBuilder sps = new SpannableStringBuilder(agreement);
		View.OnClickListener agreementListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					fetchAgreementUrl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		try {
			// If the string has fewer than 11 characters, setSpan throws. The catch then spans the
			// whole string, for example 0 to 8 for an 8-character string, with no blue colour
			// span.
			sps.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 11, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sps.setSpan(new AgreementSpan(agreementListener), 11, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			agreementText.setText(sps);
			// ClickableSpan only receives clicks when the TextView uses LinkMovementMethod; the
			// transparent highlight hides the pressed-link background.
			agreementText.setMovementMethod(LinkMovementMethod.getInstance());
			agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
		} catch (Exception e) {
			try {
				if (agreement.length() > 0)
					sps.setSpan(new AgreementSpan(agreementListener), 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			agreementText.setText(sps);
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the init endpoint with no body parameters. It only opens the agreement when
	 * returnCode is 0 and "data" is present; errors and cancellation are silently ignored.
	 */
	private void fetchAgreementUrl() {
		try {
			RequestParams params = new RequestParams(UrlConstants.URL_INIT);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject object = new JSONObject(response);
						if (object.optInt("returnCode") == 0) {
							JSONObject data = object.optJSONObject("data");
							if (data != null) {
								String agreementUrl = data.optString("reg_agreement_url");
								openAgreement(agreementUrl);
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
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Inputs are trimmed first, so a field holding only spaces counts as empty. The checks run in
	 * order (phone empty, phone format, password empty, confirmation empty, mismatch); the first
	 * failure shows a toast and nothing is sent. The nickname is not checked and may be sent
	 * empty.
	 */
	private void register() {
		try {
			phone = phoneInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			String rePassword = confirmPasswordInput.getText().toString().trim();
			String userName = userNameInput.getText().toString().trim();

			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!Util.isMobileValid(phone)) {
				Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(rePassword)) {
				Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.equals(password, rePassword)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams(UrlConstants.URL_REGISTER);
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("pwd", password);
				params.addBodyParameter("auth", String.valueOf(userType));
				params.addBodyParameter("nickName", userName);
				x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Registration and login are chained: login starts only after a
							// returnCode of 0. Otherwise the server's returnMsg is shown;
							// unparseable JSON shows the network-error text.
							if (object.optInt("returnCode") == 0) {
								showSuccessDialog("恭喜您注册成功！正在登录");
								login();
							} else {
								ToastUtil.showToast(RegisterActivity.this, object.optString("returnMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(RegisterActivity.this, getString(R.string.net_error));
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToastUtil.showShortToast(RegisterActivity.this, getString(R.string.net_error));
					}

					@Override
					public void onCancelled(CancelledException cex) {

					}

					@Override
					public void onFinished() {

					}
				});
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Logs in with platform "1". On returnCode 0 with a non-null "data", it builds a UserInfo from
	 * data, adds the stored phone and password, and marks it as logged in. An empty response, or
	 * missing data, leaves the screen open with no message.
	 */
	private void login() {
		try {
			RequestParams params = new RequestParams(UrlConstants.URL_LOGIN);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("pwd", password);
			params.addBodyParameter("platform", "1");
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String response) {
					try {
						if (!TextUtils.isEmpty(response)) {
							JSONObject object = new JSONObject(response);
							if (object.optInt("returnCode") == 0) {
								JSONObject data = object.optJSONObject("data");
								if (data != null) {
									UserInfo userInfo = GsonUtils.toObject(data, UserInfo.class);
									userInfo.setPhone(phone);
									userInfo.setPwd(password);
									userInfo.setIsLogined(true);
									userInfo.setShowVip(1);

									// Clears the manager's in-memory user state before the new
									// user is written under the "login_info" key.
									UserInfoManager.getInstance().clear();
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
									sp.edit().putString("login_info", GsonUtils.toJson(userInfo)).apply();

									finishRegistration();
								}
							} else
								Toast.makeText(RegisterActivity.this, object.optString("returnMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Error, cancel and finish all call dismissDialog. Its isShowing check turns
					// any call after the first into a no-op.
					dismissDialog();
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissDialog();
				}

				@Override
				public void onFinished() {
					dismissDialog();
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Runs in this order: start the table creation, set RESULT_OK for the caller, broadcast
	 * LoginSuccessEvent, then close this screen.
	 */
	private void finishRegistration() {
		try {
			createUserTable();
			RegisterActivity.this.setResult(RESULT_OK);
			EventBus.getDefault().post(new LoginSuccessEvent());
			finish();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * 为当前用户创建数据表
	 */
	private void createUserTable() {
		// The table name is "han_" followed by the phone that UserInfoManager returns, with a
		// single goodsId primary-key column. IF NOT EXISTS keeps a repeated registration from
		// failing, and the write happens on a new thread rather than the main thread.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SQLiteDatabase db = GoodsDbOpenHelper.getInstance(BaseApplication.getContext()).getWritableDatabase();
					String sql = "CREATE TABLE IF NOT EXISTS han_" + UserInfoManager.getInstance().getPhone() + " (goodsId INTEGER PRIMARY KEY)";
					db.execSQL(sql);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new dialog on every call and overwrites the field. The custom layout is set after
	 * show(), and the message goes into its dialog_text view.
	 */
	public void showSuccessDialog(String message) {
		try {
			if (isFinishing() && progressDialog != null && progressDialog.isShowing())
				return;

			progressDialog = new ProgressDialog(this, R.style.ckp_FullScreenDialog);
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setCancelable(true);
			progressDialog.setContentView(R.layout.reg_success_dialog);
			TextView messageTv = (TextView) progressDialog.findViewById(R.id.dialog_text);
			messageTv.setText(message);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Cancels only when the activity is not finishing and a dialog is currently showing.
	 */
	public void dismissDialog() {
		try {
			if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Picking a layout sets userType and swaps the selected and normal backgrounds between the two
	 * layouts.
	 */
	FastClickListener clickListener = new FastClickListener() {
		@Override
		public void onFastClick(View v) {
			switch (v.getId()) {
				case R.id.nav_left_bt:
					RegisterActivity.this.setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.reg_register:
					register();
					break;
				case R.id.ll_car_owner:
					userType = 1;
					carOwnerLayout.setBackgroundResource(R.drawable.choose_select);
					carCargoLayout.setBackgroundResource(R.drawable.choose_normal);
					break;
				case R.id.ll_car_cargo:
					userType = 2;
					carOwnerLayout.setBackgroundResource(R.drawable.choose_normal);
					carCargoLayout.setBackgroundResource(R.drawable.choose_select);
					break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than these two leave userType unchanged. This path does not update the layout
		// backgrounds.
		switch (checkedId) {
			case R.id.car_owner:
				userType = 1;
				break;
			case R.id.car_owner_2:
				userType = 2;
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initViews must run first, because setupAgreementText uses the agreementText field it
		// assigns.
		initViews();
		setupAgreementText();
	}

	/**
	 * A ClickableSpan that passes clicks to the given listener, if there is one. It draws in
	 * text_blue with no underline.
	 */
	private class AgreementSpan extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener listener;

		public AgreementSpan(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super applies the default link style; the calls below then override its colour and
			// underline.
			super.updateDrawState(ds);

			try {
				ds.setColor(getResources().getColor(R.color.text_blue));
				ds.setUnderlineText(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
