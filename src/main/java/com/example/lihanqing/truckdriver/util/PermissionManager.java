/*
 * Runs permission requests through BaseActivity and routes each result to a callback stored under
 * its request code, in a lazily created singleton.
 */
package com.example.lihanqing.truckdriver.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.example.lihanqing.truckdriver.activity.BaseActivity;
import com.example.lihanqing.truckdriver.callback.StateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按请求码记录回调的权限请求，结果经 BaseActivity 回到这里
 */
public class PermissionManager {

    public interface PermissionCallback {
        void permissionResult(int requestCode, List<String> permissions, List<String> permissionResults);
    }

    private static PermissionManager instance;
    /**
     * One callback per request code; a new request with the same code replaces the callback still
     * waiting.
     */
    private final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestPermission(final BaseActivity activity, final int requestCode, PermissionCallback callback,
                                  final String... permissions) {
        callbacks.put(requestCode, callback);
        activity.requestPermissions(requestCode, permissions, new StateListener() {
            @Override
            public void onStateChanged(boolean allGranted) {
                // Builds the granted list by checking each permission again, without using the
                // allGranted flag.
                List<String> granted = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    }
                }
                permissionResult(requestCode, Arrays.asList(permissions), granted);
            }
        });
    }

    /**
     * 把结果交给该请求码的回调（只回调一次）
     */
    public void permissionResult(int requestCode, List<String> permissions, List<String> granted) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call, so each callback runs at most once and may register a new
            // request under the same code.
            callbacks.remove(requestCode);
            // The callback gets its own copy of the granted list.
            callback.permissionResult(requestCode, permissions, new ArrayList<>(granted));
        }
    }
}
