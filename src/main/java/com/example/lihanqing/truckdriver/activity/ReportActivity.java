/*
 * Sends a complaint (type 1) or a suggestion (type 2) with the user's token, a phone number and a
 * message to the advise endpoint, and shows the server's returnMsg whatever its returnCode. The
 * radio group sets reportType and clears the message. A complaint also clears the phone field; a
 * suggestion prefills it with the user's phone. Each switch changes the phone label and message
 * hint. The cancel icon clears the phone field, and a text watcher shows the icon once the field
 * has text.
 */
package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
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

/**
 * 举报
 */
public class ReportActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Starts at 1, matching the complaint option, and is sent as "type".
	 */
	private int reportType = 1;
	private EditText phoneInput;
	private EditText contentInput;
	private ImageView cancelIcon;
	private TextView phoneLabel;

	private void submitReport() {
		RequestParams params = new RequestParams(UrlConstants.URL_ADVISE);
		params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
		params.addBodyParameter("phone", phoneInput.getText().toString().trim());
		params.addBodyParameter("type", String.valueOf(reportType));
		params.addBodyParameter("msg", contentInput.getText().toString().trim());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// The returnMsg toast is the only feedback, and the activity stays open after
					// success or failure.
					Toast.makeText(ReportActivity.this, object.optString("returnMsg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showShortToast(ReportActivity.this, getString(R.string.net_error));
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}
		});
	}

	FastClickListener clickListener = new FastClickListener() {
		@Override
		public void onFastClick(View v) {
			switch (v.getId()) {
				case R.id.nav_left_bt:
					onBackPressed();
					break;
				case R.id.cancel:
					phoneInput.setText("");
					break;
				case R.id.btn_submit:
					// These checks read the untrimmed text, while submitReport sends trimmed
					// values. For example, a message of three spaces passes this check and is sent
					// as an empty string.
					if (TextUtils.isEmpty(phoneInput.getText().toString())) {
						ToastUtil.showShortToast(ReportActivity.this, "请输入手机号");
						return;
					} else if (!Util.isMobileValid(phoneInput.getText().toString())) {
						ToastUtil.showShortToast(ReportActivity.this, "手机号码错误");
						return;
					}
					if (TextUtils.isEmpty(contentInput.getText().toString())) {
						// The prompt wording follows reportType: 1 asks for complaint content, any
						// other value asks for suggestion content.
						if (reportType == 1)
							ToastUtil.showShortToast(ReportActivity.this, "请输入投诉内容");
						else
							ToastUtil.showShortToast(ReportActivity.this, "请输入建议内容");
						return;
					}
					submitReport();
					break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.report:
				reportType = 1;
				phoneInput.setText("");
				phoneLabel.setText(getString(R.string.report_phone));
				contentInput.setHint(getString(R.string.report_hint));
				break;
			case R.id.suggest:
				reportType = 2;
				phoneInput.setText(UserInfoManager.getInstance().getPhone());
				// Shown here because the field is prefilled. The complaint branch clears the field
				// but leaves the icon's visibility as it was.
				cancelIcon.setVisibility(View.VISIBLE);
				phoneLabel.setText(getString(R.string.your_phone));
				contentInput.setHint(getString(R.string.suggest_hint));
				break;
		}
		// Runs after the switch, so the message is cleared on every change, including ids the
		// switch does not match.
		contentInput.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		((RadioGroup) findViewById(R.id.report_radio_group)).setOnCheckedChangeListener(this);
		phoneInput = (EditText) findViewById(R.id.phone);
		contentInput = (EditText) findViewById(R.id.content);
		cancelIcon = (ImageView) findViewById(R.id.cancel);
		phoneLabel = (TextView) findViewById(R.id.tv_phone);

		cancelIcon.setOnClickListener(clickListener);
		findViewById(R.id.btn_submit).setOnClickListener(clickListener);
		findViewById(R.id.nav_bar).setOnClickListener(clickListener);
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only ever makes the icon visible; emptying the field does not hide it.
				if (!TextUtils.isEmpty(s))
					cancelIcon.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
