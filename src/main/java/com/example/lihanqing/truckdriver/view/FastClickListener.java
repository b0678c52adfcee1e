/*
 * A click listener base that hands a click to onFastClick unless the same view id was accepted
 * less than MIN_INTERVAL ms earlier.
 */
package com.example.lihanqing.truckdriver.view;

import android.view.View;

/**
 * 快速点击监听器，用于替换{@link View.OnClickListener}，
 * 避免同一视图在短时间内被连续点击多次触发。
 */
public abstract class FastClickListener implements View.OnClickListener {

    private final int MIN_INTERVAL = 500;

    private long mPriorTime = 0;
    private int mPriorId = 0;

    public abstract void onFastClick(View v);

    @Override
    public void onClick(View v) {
        int thisId = v.getId();
        long nowTime = System.currentTimeMillis();
        // 同一视图在间隔内的重复点击被忽略
        if (nowTime - mPriorTime >= MIN_INTERVAL || mPriorId != thisId) {
            // Only accepted clicks reset the reference, so clicks on one view at 1000, 1300 and
            // 1500 ms fire at 1000 and 1500.
            mPriorTime = nowTime;
            mPriorId = thisId;
            onFastClick(v);
        }
    }
}
