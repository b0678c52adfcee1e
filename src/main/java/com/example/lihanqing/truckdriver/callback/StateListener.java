/*
 * Callback that reports a changed state as one granted-or-not flag.
 */
package com.example.lihanqing.truckdriver.callback;

public interface StateListener {

    /**
     * 当前状态回调
     */
    void onStateChanged(boolean isGranted);

}
