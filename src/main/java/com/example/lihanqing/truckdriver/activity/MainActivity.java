/*
 * Hosts four tabs in one container and gates 发货 and 我的 behind a login. Selecting a radio button
 * calls onCheckedChanged. When the chosen tab needs a token that is missing, it records
 * pendingTab, puts the check back on the current tab and starts LoginActivity for result.
 * onActivityResult then moves to pendingTab on success, or falls back to tab 0 if the shown tab
 * still lacks a token. currentTab and pendingTab are the state these methods share. A local
 * broadcast receiver lives from onCreate to onDestroy.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.fragment.DiscoveryFragment;
import com.example.lihanqing.truckdriver.event.IndexHolder;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import de.greenrobot.event.EventBus;

/**
 * 首页：货源、发货、发现、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static flag set in onResume and cleared in onPause, readable without a reference to the
     * activity.
     */
    public static boolean isForeground = false;
    public static final int requestCodeHome = 100;
    // PushReceiver 在前台时发送的本地广播
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * The four radio buttons in the group are indexed 0 to 3 in child order, and that index is
     * also the fragment tag suffix.
     */
    private RadioGroup tabGroup;
    /**
     * -1 until onCreate shows tab 0.
     */
    private int currentTab = -1;
    /**
     * Tab that was tapped while logged out, or -1 when no login started from a tab is pending.
     */
    private int pendingTab = -1;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新未读消息数
            EventBus.getDefault().post(new IndexHolder());
        }
    };

    /**
     * Indices 0 to 3 map to the four tabs; any other index also produces the tab-0 fragment.
     */
    private static Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new GoodsTabFragment();
            case 2:
                return new DiscoveryFragment();
            case 3:
                return new UserFragment();
            default:
                return new FindGoodsFragment();
        }
    }

    // 发货、我的需要登录
    private static boolean needsLogin(int index) {
        return index == 1 || index == 3;
    }

    private void checkTab(int index) {
        // Checking a button fires onCheckedChanged again, which is how a programmatic switch
        // reaches showTab.
        tabGroup.check(tabGroup.getChildAt(index).getId());
    }

    /**
     * Adds each fragment the first time its tab is shown, tagged "tab"+index, and afterwards only
     * shows or hides it, so tab state survives switching. currentTab is updated at once even
     * though commit applies the transaction later.
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_container, newTab(i), "tab" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        currentTab = index;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        // Stops the re-entry caused when checkTab(currentTab) restores the old button, and ignores
        // a tap on the tab already shown.
        if (index == currentTab) {
            return;
        }
        if (needsLogin(index) && TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
            pendingTab = index;
            // Puts the check back on the shown tab so the bar does not show a tab whose content is
            // hidden behind the login.
            checkTab(currentTab);
            startActivityForResult(new Intent(this, LoginActivity.class), requestCodeHome);
        } else {
            showTab(index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-zero upper half means FragmentActivity already routed the result to the fragment
        // that started the request.
        if (requestCode >> 16 != 0) {
            return; // 页面自己发起的请求已由 FragmentActivity 分发
        }
        // 页面经 getActivity().startActivityForResult 发起的请求
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Fragments that launched requests through the activity only receive their results
            // through this loop.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == requestCodeHome) {
            if (resultCode == RESULT_OK && pendingTab != -1) {
                checkTab(pendingTab);
            } else if (needsLogin(currentTab) && TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
                checkTab(0);
            }
            // Cleared on every home result, so a stale pending tab cannot be selected by a later
            // login.
            pendingTab = -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        // Tab 0 is shown directly rather than through checkTab, so no login check runs on start.
        showTab(0);
        // Unregistered in onDestroy; the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
    }

    @Override
    public void onResume() {
        // Set before super, so the flag is already true while the rest of onResume runs.
        isForeground = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
