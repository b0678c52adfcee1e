/*
 * Shows a bottom action sheet with three choices: take a photo, pick one from the gallery, or
 * cancel. Each choice first dismisses the sheet. Taking a photo creates a temporary .jpg in the
 * app's external Pictures directory and remembers its path in mCurrentPhotoPath. It then hands the
 * file to PermissionUtil.checkPersimission with REQUEST_CODE_TAKE_PHOTO. Picking requests
 * read-storage permission through PermissionManager, then starts an image content chooser with
 * REQUEST_CODE_PICK_PHOTO. The host activity gets both results in onActivityResult and reads the
 * captured file's path through getTakePhotoPath.
 */
package com.example.lihanqing.truckdriver.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.BaseActivity;
import com.example.lihanqing.truckdriver.util.PermissionManager;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.util.Util;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class PickPhotoDialog implements OnClickListener {

    /**
     * Passed as the camera request code. It differs from REQUEST_CODE_PICK_PHOTO, so
     * onActivityResult can tell the two outcomes apart.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 37121;

    public static final int REQUEST_CODE_PICK_PHOTO = 1;

    /**
     * Held weakly so an open dialog does not keep a finished activity alive. This is why
     * getActivity() can return null and is checked before use.
     */
    private WeakReference<BaseActivity> activityWeakReference;

    private Dialog dialog;
    private View dialogContainer;

    public PickPhotoDialog(BaseActivity activity) {
        super();
        activityWeakReference = new WeakReference<BaseActivity>(activity);
        dialogContainer = LayoutInflater.from(activity).inflate(R.layout.select_photo, null);
        dialogContainer.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        dialogContainer.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
        dialogContainer.findViewById(R.id.tv_cancle).setOnClickListener(this);


        // 创建ActionSheet
        dialog = new Dialog(activity, R.style.action_sheet);
        dialog.setContentView(dialogContainer);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        // Gives the window the action-sheet animation style and pins it to the bottom edge, so the
        // sheet appears from below.
        wl.windowAnimations = R.style.action_sheet_animation;
        window.setGravity(Gravity.BOTTOM);
    }

    private BaseActivity getActivity() {
        return activityWeakReference.get();
    }

    public void dismiss() {
        if (dialog == null || dialog.isShowing()) {
            // The exit animation plays on the content view first. The real window dismiss is
            // posted 400 ms later so the animation stays visible before the window is removed.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.action_sheet_out);
            dialogContainer.startAnimation(animation);
            dialogContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 400);
        }
    }

    /**
     * Written only when a temp file is created for the camera. It keeps the path from the most
     * recent take-photo tap and is null before the first one.
     */
    private String mCurrentPhotoPath;

    public String getTakePhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * 每个按钮的事件监听处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {//手动拍照
            dismiss();
            File image = null;
            if (getActivity() != null) {
                try {
                    // createTempFile inserts a random part between the generated prefix and
                    // ".jpg", so every tap gets a new, empty file in app-specific external storage
                    // for the camera to fill.
                    image = File.createTempFile(Util.createFileName(16), ".jpg",
                            getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    mCurrentPhotoPath = image.getAbsolutePath();
                    if (mCurrentPhotoPath != null) {
                        PermissionUtil.checkPersimission(getActivity(), image, REQUEST_CODE_TAKE_PHOTO);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the file cannot be created, the camera is not started and the user only
                    // sees this toast.
                    ToastUtil.showShortToast(getActivity(), "无法创建图片文件");
                }
            }

        } else if (id == R.id.tv_pick_photo) {//选择相册
            dismiss();
            PermissionManager.getInstance().requestPermission(getActivity(), 1011,
                    new PermissionManager.PermissionCallback() {
                        @Override
                        public void permissionResult(int requestCode, List<String> permissions, List<String> permissionResults) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            Intent wrapperIntent = Intent.createChooser(intent, null);
                            getActivity().startActivityForResult(wrapperIntent, REQUEST_CODE_PICK_PHOTO);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else if (id == R.id.tv_cancle) {// 取消
            dismiss();
        }
    }

    /**
     * The sheet is built once in the constructor, so the same instance can be shown again after a
     * dismiss.
     */
    public void show() {
        dialog.show();
    }

}
