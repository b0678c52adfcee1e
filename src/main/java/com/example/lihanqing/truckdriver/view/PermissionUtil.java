/*
 * Starts the camera so it writes a photo into a file the caller supplies, but only once camera and
 * external-storage write permissions are held. checkPersimission is the entry point. On Android
 * 6.0 (M) and later it checks both permissions, then either starts the capture chooser with the
 * caller's request code or asks for the permissions under PREMISSION_REQUEST_CODE. Below M it
 * starts capture directly. finishPersimission re-checks after the permission result and shows a
 * toast on refusal instead of asking again. showSettingDialog builds a dialog whose button opens
 * this app's system settings page.
 */
package com.example.lihanqing.truckdriver.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.BaseActivity;
import com.example.lihanqing.truckdriver.util.ToastUtil;

import java.io.File;

public class PermissionUtil {

    /**
     * The host activity receives this code in its permission-result callback, and that is how it
     * tells this request apart from the camera's own requestCode.
     */
    public static final int PREMISSION_REQUEST_CODE = 16;

    /**
     * 检查拍照权限
     */
    public static void checkPersimission(final BaseActivity activity, File file, int requestCode) {
        // Runtime permissions exist only from API 23. Below that the install-time grant is enough,
        // so the else branch starts capture without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取相机，读写权限
            int camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            int storage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both permissions must be granted. If either is missing, both are requested together
            // and the camera is not started until the result comes back.
            if (camera == PackageManager.PERMISSION_GRANTED
                    && storage == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app write the full-size image into this file
                // instead of returning only a thumbnail in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                activity.startActivityForResult(Intent.createChooser(takePictureIntent, "Select Picture"), requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PREMISSION_REQUEST_CODE);
            }
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(Intent.createChooser(takePictureIntent, "Select Picture"), requestCode);
        }
    }

    public static void finishPersimission(final BaseActivity activity, File file, int requestCode) {
        // 获取相机，读写权限
        int camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Unlike checkPersimission, a missing permission here does not trigger another request, so
        // a refusal ends with the toast rather than a second prompt.
        if (camera == PackageManager.PERMISSION_GRANTED
                && storage == PackageManager.PERMISSION_GRANTED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(Intent.createChooser(takePictureIntent, "Select Picture"), requestCode);
        } else {
            ToastUtil.showShortToast(activity,"拍照功能未授权");
        }

    }

    /**
     * 显示权限设置对话框
     */
    public static void showSettingDialog(final BaseActivity activity, String permissionName) {
        // Null or empty names become "", so String.format inserts nothing rather than the text
        // "null".
        permissionName = TextUtils.isEmpty(permissionName) ? "" : permissionName;
        String message = String.format(activity.getString(R.string.permission_hint), permissionName);

        new CustomDialog.Builder(activity)
                .setTitle(R.string.permission_apply) //设置标题
                .setMessage(message) //设置内容
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system Settings, where the user can
                        // switch permissions on by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }).create().show();
    }
}
