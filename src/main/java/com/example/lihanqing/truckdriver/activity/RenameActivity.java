/*
 * Edits the user's display name, starting from the name held by UserInfoManager. The right nav
 * button rejects a blank name and posts the token and trimmed name to the rename endpoint. On
 * returnCode 0 it stores the new name locally, posts NameChangedEvent, returns RESULT_OK and
 * finishes; otherwise it shows the server's returnMsg.
 */
package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.event.NameChangedEvent;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.FastClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * 重命名
 */
public class RenameActivity extends BaseActivity {

	private EditText nameInput;

	private void submitName() {
		RequestParams params = new RequestParams(UrlConstants.URL_RENAME);
		params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
		params.addBodyParameter("nickName", nameInput.getText().toString().trim());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String response) {
				// An empty response does nothing, and unparseable JSON is only logged, so the
				// screen stays open with no message.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject object = new JSONObject(response);
						if (object.optInt("returnCode") == 0) {
							ToastUtil.showToast(RenameActivity.this, "修改姓名成功");
							// The name is read again from the field when the response arrives.
							UserInfoManager.getInstance().setName(nameInput.getText().toString().trim());
							EventBus.getDefault().post(new NameChangedEvent());
							RenameActivity.this.setResult(RESULT_OK);
							RenameActivity.this.finish();
						} else {
							ToastUtil.showToast(RenameActivity.this, object.optString("returnMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast(RenameActivity.this, getString(R.string.net_error));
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
					RenameActivity.this.setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.nav_right_tv:
					// Trimming first means a name of only spaces is rejected before any request is
					// made.
					if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
						ToastUtil.showToast(RenameActivity.this, "请输入用户名");
						return;
					}
					submitName();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename);
		nameInput = (EditText) findViewById(R.id.name);
		nameInput.setText(UserInfoManager.getInstance().getName());
		// Places the cursor after the prefilled name; an empty name gives position 0.
		nameInput.setSelection(UserInfoManager.getInstance().getName().isEmpty()?0: UserInfoManager.getInstance().getName().length());
		findViewById(R.id.nav_bar).setOnClickListener(clickListener);
	}
}
