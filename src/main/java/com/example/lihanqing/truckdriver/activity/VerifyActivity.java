/*
 * Identity verification screen. On creation it hides both the form and the status text, asks the
 * server for the user's verification status, and reveals one of the two. Only an unverified user
 * gets the form wired by initViews: tapping the photo opens PickPhotoDialog, and tapping submit
 * validates the inputs before a multipart upload. The chosen or captured photo path reaches
 * imagePath through onActivityResult. The camera path survives recreation through savedPhotoPath
 * and the saved instance state. A successful submission stores status 1 in UserInfoManager and
 * switches to the in-review text.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.BitmapUtils;
import com.example.lihanqing.truckdriver.util.DensityUtils;
import com.example.lihanqing.truckdriver.util.ImageLoaderUtil;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.example.lihanqing.truckdriver.view.PermissionUtil;
import com.example.lihanqing.truckdriver.view.PickPhotoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VerifyActivity extends BaseActivity {

    /**
     * Camera output path, taken from pickPhotoDialog or restored from saved state when the dialog
     * no longer exists.
     */
    private String savedPhotoPath;
    private EditText realNameInput;
    private EditText idCardInput;
    private ImageView identityImageView;
    private Button submitButton;
    /**
     * Path of the photo to upload; submit is refused while it is empty.
     */
    private String imagePath;
    private LinearLayout verifyContainer;
    private TextView verifyStatusText;
    private PickPhotoDialog pickPhotoDialog;

    /**
     * Routes taps on the back button, the photo tile and submit through onFastClick.
     */
    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    // RESULT_OK is set before finishing so the calling activity receives it in its
                    // onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                    break;
                // 选择照片
                case R.id.iv_identity:
                    // A new dialog on each tap; its camera path is what onActivityResult and
                    // onSaveInstanceState read later.
                    pickPhotoDialog = new PickPhotoDialog(VerifyActivity.this);
                    pickPhotoDialog.show();
                    break;

                // 提交
                case R.id.btn_submit:
                    String realName = realNameInput.getText().toString().trim();
                    // Upper-cased here and again in submitVerification, so the checked number and
                    // the sent one match.
                    String identityCard = idCardInput.getText().toString().trim().toUpperCase();
                    // Checks run in order and stop at the first failure with a toast: name, then
                    // ID number, then ID format via Util.isRealIdCardNum, then photo. Only when
                    // all pass does the upload start.
                    if (TextUtils.isEmpty(realName)) {
                        ToastUtil.showShortToast(VerifyActivity.this, "请输入真实姓名");
                    } else {
                        if (TextUtils.isEmpty(identityCard)) {
                            ToastUtil.showShortToast(VerifyActivity.this, "请输入身份证号");
                        } else {
                            if (!Util.isRealIdCardNum(identityCard)) {
                                ToastUtil.showShortToast(VerifyActivity.this, "身份证号错误");
                            } else {
                                if (TextUtils.isEmpty(imagePath)) {
                                    ToastUtil.showShortToast(VerifyActivity.this, "请上传身份证照片");
                                } else {
                                    submitVerification();
                                }
                            }
                        }
                    }
                    break;

            }
        }
    };

    /**
     * 初始化界面
     */
    private void initViews() {
        // Called only from loadVerifyStatus's unverified branches, so the form gets listeners only
        // when it is shown.
        realNameInput = (EditText) findViewById(R.id.real_name);
        idCardInput = (EditText) findViewById(R.id.identity_card);
        identityImageView = (ImageView) findViewById(R.id.iv_identity);
        submitButton = (Button) findViewById(R.id.btn_submit);
        identityImageView.setOnClickListener(clickListener);
        identityImageView.setImageResource(R.drawable.bg_identity);
        submitButton.setOnClickListener(clickListener);
        realNameInput.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * 加载认证信息
     */
    private void loadVerifyStatus() {
        // Posts the token to the status endpoint. The response's data.authenticationStatus is
        // stored in UserInfoManager and decides which view appears.
        RequestParams params = new RequestParams(UrlConstants.URL_VERIFY_STATUS);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        // optInt gives 0 when the field is missing, which counts as unverified
                        // below.
                        UserInfoManager.getInstance().setVerifyStatus(dataObj.optInt("authenticationStatus"));
                        if (UserInfoManager.getInstance().getVerifyStatus() != 0) {
                            // 已认证
                            verifyContainer.setVisibility(View.GONE);
                            verifyStatusText.setVisibility(View.VISIBLE);
                            // 1 shows the in-review text and 2 the success text. Any other
                            // non-zero value shows the status view with whatever text the layout
                            // holds.
                            if (UserInfoManager.getInstance().getVerifyStatus() == 1) {
                                verifyStatusText.setText(R.string.in_verifing);
                            } else if (UserInfoManager.getInstance().getVerifyStatus() == 2) {
                                verifyStatusText.setText(R.string.verify_success);
                            }
                        } else {
                            // 未认证
                            verifyContainer.setVisibility(View.VISIBLE);
                            verifyStatusText.setVisibility(View.GONE);
                            initViews();
                        }
                    } else {
                        // 未认证
                        verifyContainer.setVisibility(View.VISIBLE);
                        // A missing data object is treated the same as status 0.
                        verifyStatusText.setVisibility(View.GONE);
                        initViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable response leaves both views hidden and shows the network error
                    // toast.
                    ToastUtil.showShortToast(VerifyActivity.this, getString(R.string.net_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request also leaves both views hidden, as onCreate set them.
                ToastUtil.showShortToast(VerifyActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 认证
     */
    private void submitVerification() {
        // Multipart upload of the image file with the token, and the name and ID number read again
        // from the inputs.
        RequestParams params = new RequestParams(UrlConstants.URL_VERIFY);
        params.setMultipart(true);
        params.addBodyParameter("img", new File(imagePath));
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("realName", realNameInput.getText().toString().trim());
        params.addBodyParameter("idCard", idCardInput.getText().toString().trim().toUpperCase());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only returnCode 0 changes the screen; other codes and parse errors give no
                    // visible feedback.
                    if (jsonObject.optInt("returnCode") == 0) {
                        // 成功
                        UserInfoManager.getInstance().setVerifyStatus(1);
                        verifyContainer.setVisibility(View.GONE);
                        verifyStatusText.setVisibility(View.VISIBLE);
                        // Status was set to 1 just above, so the in-review branch is the one taken
                        // here.
                        if (UserInfoManager.getInstance().getVerifyStatus() == 1) {
                            verifyStatusText.setText(R.string.in_verifing);
                        } else {
                            verifyStatusText.setText(R.string.verify_success);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortToast(VerifyActivity.this, "请求失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while handling a result is caught and only printed.
        try {
            switch (requestCode) {
                case PickPhotoDialog.REQUEST_CODE_PICK_PHOTO: // 选择照片
                    // The gallery branch checks only for data, not resultCode. The URI is
                    // displayed directly, while imagePath gets the file path BitmapUtils resolves
                    // from it.
                    if (data != null) {
                        Uri originalUri = data.getData();
                        imagePath = BitmapUtils.getRealPathFromURI(this, originalUri);
                        String uriStr=originalUri.toString();
                        ImageLoader.getInstance().displayImage(uriStr, identityImageView, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                    }
                    break;
                case PickPhotoDialog.REQUEST_CODE_TAKE_PHOTO: // 拍照
                    if (resultCode == RESULT_OK) {
                        // After recreation the dialog is null, and savedPhotoPath holds the path
                        // restored in onCreate.
                        if (pickPhotoDialog != null) {
                            savedPhotoPath = pickPhotoDialog.getTakePhotoPath();
                        }
                        if (savedPhotoPath != null) {
                            imagePath = savedPhotoPath;
                            String uriStr="file://"+savedPhotoPath;
                            ImageLoader.getInstance().displayImage(uriStr, identityImageView, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                            // Registers the new photo with the media store as JPEG.
                            BitmapUtils.insertImageFileToMedia(this, savedPhotoPath, "image/jpeg");
                            if (savedPhotoPath != null) {
                                // Decodes a copy bounded by the screen size and hands it with
                                // imagePath to compressAndGenImage. An IOException asks the user
                                // to shoot again.
                                Bitmap b = BitmapUtils.getSmallBitmapForPath(this, imagePath, DensityUtils.getScreenWidth(this),
                                        DensityUtils.getScreenHeight(this));
                                try {
                                    BitmapUtils.compressAndGenImage(b, imagePath, Integer.MAX_VALUE);
                                } catch (IOException e) {
                                    ToastUtil.showShortToast(this, "图片压缩失败，请重新拍摄");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);

        // Both views start hidden until loadVerifyStatus decides which one to show.
        verifyContainer = (LinearLayout)findViewById(R.id.identify_ll);
        verifyStatusText = (TextView)findViewById(R.id.identify_success);

        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        verifyContainer.setVisibility(View.GONE);
        verifyStatusText.setVisibility(View.GONE);
        loadVerifyStatus();
        // Restores the camera path saved in onSaveInstanceState; an empty value keeps the field
        // null.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("save_image_path"))) {
                savedPhotoPath = savedInstanceState.getString("save_image_path");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so BaseActivity still delivers results to any listener it stored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtil.PREMISSION_REQUEST_CODE: // 相机权限
                // Only the first result is checked, and it is treated as the camera permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If pickPhotoDialog is null or has no path, the exception is caught and the
                    // camera is not launched.
                    try {
                        // 拍照文件由选择框创建
                        File image = new File(pickPhotoDialog.getTakePhotoPath());
                        savedPhotoPath = image.getAbsolutePath();
                        if (!TextUtils.isEmpty(savedPhotoPath)) {
                            // Hands the file and REQUEST_CODE_TAKE_PHOTO to PermissionUtil, so the
                            // capture result comes back through onActivityResult.
                            PermissionUtil.finishPersimission(this, image, PickPhotoDialog.REQUEST_CODE_TAKE_PHOTO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On denial the user is sent toward settings with the camera wording.
                    PermissionUtil.showSettingDialog(this, "拍照");
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Prefers the live dialog's path. Without a dialog the earlier restored path is saved
        // again, so it survives repeated recreation.
        outState.putString("save_image_path", pickPhotoDialog != null ? pickPhotoDialog.getTakePhotoPath() : savedPhotoPath);
        super.onSaveInstanceState(outState);
    }

}
