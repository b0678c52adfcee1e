/*
 * Launch screen: shows the splash layout, then after 1.5 seconds on the app's main handler chooses
 * between a one-time guide and going straight to MainActivity. The guide appears once per app
 * version name, recorded in default SharedPreferences. Either the guide finishing or a tap on the
 * optional login view leads to MainActivity.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.example.lihanqing.truckdriver.BaseApplication;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.util.Util;
import com.example.lihanqing.truckdriver.view.AdView;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
    /**
     * Resolved at runtime by name; stays 0 when the layout has no such view.
     */
    private int guideViewId;
    private final Runnable showGuideTask = new Runnable() {
        @Override
        public void run() {
            showGuide();
        }
    };

    FastClickListener clickListener = new FastClickListener() {

        @Override
        public void onFastClick(View v) {
            // Ignores taps on any other view.
            if (v.getId() == guideViewId) {
                goToMain();
            }
        }
    };

    private void goToMain() {
        // finish() keeps the welcome screen out of the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showGuide() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Keyed by the version name, so each new version shows the guide once more.
        boolean firstLaunch = prefs.getBoolean(Util.getVersionName(this), true);
        if (firstLaunch) {
            setContentView(R.layout.activity_welcome);
            SharedPreferences.Editor editor = prefs.edit();
            // Marked as seen before the guide is shown, so leaving early still counts as seen.
            editor.putBoolean(Util.getVersionName(BaseApplication.getContext()), false);
            editor.apply();
            AdView guideView = (AdView) findViewById(R.id.guide);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnFinishListener(new AdView.OnFinishListener() {
                @Override
                public void onFinish() {
                    goToMain();
                }
            });
            guideViewId = getResources().getIdentifier("guide_login_tv", "id", getPackageName());
            // getIdentifier returns 0 for an unknown name, so the click is wired only if the view
            // exists.
            if (guideViewId > 0) {
                View guideLoginView = findViewById(guideViewId);
                guideLoginView.setOnClickListener(clickListener);
            }
        } else {
            goToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobclickAgent.setDebugMode(true);

        // 1500 ms splash delay before the guide decision.
        BaseApplication.getMainHandler().postDelayed(showGuideTask, 1500);
    }

    @Override
    public void onDestroy() {
        // Removes the pending task so showGuide cannot run after the activity is destroyed.
        BaseApplication.getMainHandler().removeCallbacks(showGuideTask);
        super.onDestroy();
    }
}
