/*
 * Common base for the app's activities: it keeps a process-wide resumed flag, reports pause and
 * resume to Umeng analytics, shows a single cancelable loading dialog, and wraps runtime
 * permission requests behind a StateListener callback. requestPermissions sorts permissions into
 * already granted, needing a settings prompt, and still to request. It stores the listener by
 * request code and asks the system only for the last group. onRequestPermissionsResult later finds
 * that listener by the same code and reports whether every returned permission was granted. The
 * permission collections are created lazily, so either method may run first.
 */
package com.example.lihanqing.truckdriver.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.callback.StateListener;
import com.example.lihanqing.truckdriver.util.PermissionManager;
import com.example.lihanqing.truckdriver.view.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every BaseActivity instance: true between any subclass's onResume
     * and its onPause.
     */
    public static boolean isResumed = false;
    /**
     * 当前Activity
     */
    private Context context;
    /**
     * 等待进度条
     */
    private ProgressDialog progressDialog;
    /**
     * 展示等待信息
     */
    private TextView progressText;
    /**
     * 权限请求回调
     */
    private SparseArray<StateListener> permissionCallbacks;
    /**
     * 已授权的权限集合
     */
    private ArrayList<String> grantedPermissions;

    /**
     * Creates both collections together on first use, so checking permissionCallbacks alone tells
     * whether either exists.
     */
    private void initPermissionCollections() {
        if (permissionCallbacks == null) {
            permissionCallbacks = new SparseArray<>();
            grantedPermissions = new ArrayList<>();
        }
    }

    /**
     * Single-permission form; the result reaches the listener the same way as for
     * requestPermissions.
     */
    public void requestPermission(int requestCode, String permission, StateListener stateListener) {
        requestPermissions(requestCode, new String[]{permission}, stateListener);
    }

    /**
     * With a null listener nothing happens, not even a system request. Below Android M the
     * listener gets true at once, since permissions are granted at install time there.
     */
    public void requestPermissions(int requestCode, String[] permissions, StateListener stateListener) {
        if (stateListener != null) {
            initPermissionCollections();
            ArrayList<String> deniedPermissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean showDialog = false;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission)
                            == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permission);
                    } else {
                        // A permission the user denied before is not requested again. One settings
                        // dialog is shown instead, worded for the first such permission, and that
                        // permission is added to neither list.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            if (!showDialog) {
                                // Fallback wording for any permission not matched by the cases
                                // below.
                                String permissionStr = "相关";
                                switch (permission) {
                                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                                        permissionStr = "读取数据";
                                        break;
                                    case Manifest.permission.CAMERA:
                                        permissionStr = "拍照";
                                        break;
                                    case Manifest.permission.CALL_PHONE:
                                        permissionStr = "打电话";
                                        break;
                                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                                        permissionStr = "定位";
                                        break;
                                    default:
                                        break;
                                }
                                // 对未勾选不再提示的权限进行再次提示
                                PermissionUtil.showSettingDialog(this, permissionStr);
                                showDialog = true;
                            }
                        } else {
                            deniedPermissions.add(permission);
                        }
                    }
                }
                // 请求权限
                if (deniedPermissions.size() > 0) {
                    // Stored before the system call so onRequestPermissionsResult can find it by
                    // requestCode. A later request with the same code replaces it.
                    permissionCallbacks.put(requestCode, stateListener);
                    ActivityCompat.requestPermissions(this,
                            deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else {
                    // Nothing left to ask, so the answer is true only if every requested
                    // permission was already granted. Example: CAMERA granted and CALL_PHONE
                    // needing a prompt gives 1 of 2, so false, after the dialog worded 打电话.
                    if (grantedPermissions.size() == permissions.length) {
                        stateListener.onStateChanged(true);
                    } else {
                        stateListener.onStateChanged(false);
                    }
                    // Cleared so the next call counts its granted permissions from zero.
                    grantedPermissions.clear();
                }
            } else {
                stateListener.onStateChanged(true);
            }
        }
    }

    /**
     * 显示等待框
     *
     * @param value UI显示值
     */
    public void showProgressDialog(String value) {
        // Does nothing while finishing, before onCreate has set context, or while a dialog is
        // already showing. In that last case the text is not updated.
        if (!isFinishing() && context != null && (progressDialog == null
                || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(context,
                    R.style.ckp_FullScreenDialog);
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
            // The layout is set after show() so it replaces the default progress view the dialog
            // builds when first shown.
            progressDialog.setContentView(R.layout.progress_dialog);
            progressText = (TextView) progressDialog
                    .findViewById(R.id.dialog_text);
            if (!TextUtils.isEmpty(value)) {
                progressText.setText(value);
            } else {
                // Null or empty text falls back to the default loading label.
                progressText.setText("加载中...");
            }
        }
    }

    /**
     * 隐藏等待框
     */
    public void dismissProgressDialog() {
        // Skipped once the activity is finishing; a hidden or absent dialog is left alone.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for showProgressDialog, which shows nothing until this is set.
        context = BaseActivity.this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
        // Analytics hears of the pause after the framework handles it; onResume mirrors this
        // order.
        MobclickAgent.onPause(BaseActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The collections may not exist yet if this instance never went through
        // requestPermissions.
        initPermissionCollections();
        ArrayList<String> deniedPermissions = new ArrayList<>();
        // An empty result array goes to PermissionManager with the current granted list instead of
        // to a stored listener.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            StateListener stateListener = permissionCallbacks.get(requestCode);
            if (stateListener != null) {
                // Passes true only when no returned permission was denied; the listener stays in
                // the map afterwards.
                stateListener.onStateChanged(deniedPermissions.size() == 0);
                if (grantedPermissions.size() > 0) {
                    grantedPermissions.clear();
                }
            }
        } else {
            PermissionManager.getInstance().permissionResult(requestCode, Arrays.asList(permissions), grantedPermissions);
        }
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        MobclickAgent.onResume(BaseActivity.this);
    }

}
