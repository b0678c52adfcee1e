/*
 * Shows the avatar and name cached in UserInfoManager at once, then fetches fresh ones with the
 * token and redraws. Tapping the avatar opens a new PickPhotoDialog. The picked or taken picture
 * returns through onActivityResult and is uploaded as multipart; the returned headImg is then
 * cached and shown, and AvatarChangedEvent is posted. The camera file path lives in photoPath, set
 * when the camera permission is granted here or taken from the dialog, and is carried across
 * recreation in the saved state. A RenameActivity result only redraws the name from the manager.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.data.SimpleUserInfo;
import com.example.lihanqing.truckdriver.event.AvatarChangedEvent;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.BitmapUtils;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.example.lihanqing.truckdriver.view.PermissionUtil;
import com.example.lihanqing.truckdriver.view.PickPhotoDialog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * 个人信息：头像、姓名
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * onActivityResult tells this apart from the dialog's two request codes by value, so it must
     * not equal either.
     */
    private static final int renameRequestCode = 2;

    private ImageView avatarView;
    private TextView nameText;
    /**
     * Null until the first avatar tap, then rebuilt on each tap and read later for its camera file
     * path.
     */
    private PickPhotoDialog pickPhotoDialog;
    // 申请相机权限后拍照的文件
    private String photoPath;

    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    finish();
                    break;
                case R.id.ll_avatar:
                    // Cleared so a path left from an earlier permission grant is not uploaded for
                    // this pick. The dialog's own path is used unless a new grant sets this again.
                    photoPath = null;
                    pickPhotoDialog = new PickPhotoDialog(UserInfoActivity.this);
                    pickPhotoDialog.show();
                    break;
                case R.id.ll_name:
                    startActivityForResult(new Intent(UserInfoActivity.this, RenameActivity.class), renameRequestCode);
                    break;
            }
        }
    };

    private void showUserInfo() {
        // x.image().bind loads the avatar address into the view. Both values come from the
        // manager, so callers update the manager first.
        x.image().bind(avatarView, UserInfoManager.getInstance().getAvatar());
        nameText.setText(UserInfoManager.getInstance().getName());
    }

    private void loadUserInfo() {
        RequestParams params = new RequestParams(UrlConstants.URL_GET_USER_INFO);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("returnCode") == 0) {
                        // getJSONObject throws when data is missing, which lands in the catch and
                        // is only logged.
                        SimpleUserInfo info = GsonUtils.toObject(object.getJSONObject("data"), SimpleUserInfo.class);
                        UserInfoManager.getInstance().setAvatar(info.getHeadImg());
                        UserInfoManager.getInstance().setName(info.getRealName());
                        showUserInfo();
                    } else {
                        Toast.makeText(UserInfoActivity.this, object.optString("returnMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, leaving the cached values on screen.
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
     * 上传头像（multipart：token、img）
     */
    private void uploadAvatar(String path) {
        RequestParams params = new RequestParams(UrlConstants.URL_UPLOAD_IMG);
        // Multipart is needed so the File in img is sent as a file part next to the token.
        params.setMultipart(true);
        params.addBodyParameter("token", UserInfoManager.getInstance().getToken());
        params.addBodyParameter("img", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("returnCode") == 0) {
                        // A missing headImg is stored as an empty string by optString.
                        UserInfoManager.getInstance().setAvatar(object.getJSONObject("data").optString("headImg"));
                        showUserInfo();
                        EventBus.getDefault().post(new AvatarChangedEvent());
                    } else {
                        Toast.makeText(UserInfoActivity.this, object.optString("returnMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(UserInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled pick or camera, changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PickPhotoDialog.REQUEST_CODE_PICK_PHOTO && data != null) {
            // A gallery pick returns a content URI in data, which BitmapUtils turns into a file
            // path for upload.
            uploadAvatar(BitmapUtils.getRealPathFromURI(this, data.getData()));
        } else if (requestCode == PickPhotoDialog.REQUEST_CODE_TAKE_PHOTO) {
            // A camera shot is found only by path, preferring photoPath (from a permission grant
            // or restored state) over the dialog's path.
            uploadAvatar(photoPath != null ? photoPath : pickPhotoDialog.getTakePhotoPath());
        } else if (requestCode == renameRequestCode) {
            // RenameActivity 已保存姓名并发出 NameChangedEvent
            nameText.setText(UserInfoManager.getInstance().getName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.PREMISSION_REQUEST_CODE) { // 相机权限
            // grantResults can be empty when the request is interrupted, so the length check comes
            // before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    File image = File.createTempFile(Util.createFileName(16), ".jpg",
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    // The path is stored before the camera is started, so the result handler and
                    // onSaveInstanceState can find the file.
                    photoPath = image.getAbsolutePath();
                    PermissionUtil.finishPersimission(this, image, PickPhotoDialog.REQUEST_CODE_TAKE_PHOTO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                PermissionUtil.showSettingDialog(this, "拍照");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        findViewById(R.id.ll_avatar).setOnClickListener(clickListener);
        findViewById(R.id.ll_name).setOnClickListener(clickListener);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
        // Cached values are shown first so the screen is filled while loadUserInfo waits for the
        // server.
        showUserInfo();
        loadUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 拍照期间界面可能重建：保存拍照文件
        outState.putString("photo_path", photoPath == null && pickPhotoDialog != null ? pickPhotoDialog.getTakePhotoPath() : photoPath);
        super.onSaveInstanceState(outState);
    }
}
