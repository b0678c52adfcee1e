/*
 * Shows a single web page in a WebView, choosing its URL in priority order: an agreement URL
 * passed as an intent extra, then the about URL already cached on the user info, and otherwise one
 * fetched from the init endpoint. onCreate configures the WebView settings before choosing, and
 * every path ends in loadUrl. A successful fetch both loads the URL and stores it through
 * UserInfoManager, so later visits take the cached branch without a request.
 */
package com.example.lihanqing.truckdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.UrlConstants;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.example.lihanqing.truckdriver.view.NavBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AboutUsActivity extends BaseActivity {

    private WebView webView;
    private NavBar navBar;

    /**
     * Only the nav bar's left button is handled, and it acts like the system back key.
     */
    FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Empty or null URLs are ignored. The WebViewClient is installed after the first load. It
     * makes each later link load inside this same WebView, because it calls loadUrl itself and
     * returns true instead of handing the link to another app.
     */
    private void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    private void loadAboutUrl() {
        String url = UrlConstants.URL_INIT;
        RequestParams params = new RequestParams(url);
        // Only a returnCode of 0 with a data object leads anywhere. Any other code, or a missing
        // data object, leaves the page blank with no message.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.optInt("returnCode");
                    if (returnCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // optString yields an empty string when about_url is absent. loadUrl
                            // then does nothing, but that empty value is still stored.
                            String url = data.optString("about_url");
                            loadUrl(url);
                            UserInfoManager.getInstance().setAboutUrl(url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This error toast appears only when the response body is not valid JSON.
                    ToastUtil.showShortToast(AboutUsActivity.this, getString(R.string.net_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or server failure the page stays blank and only a toast is shown.
                ToastUtil.showShortToast(AboutUsActivity.this, getString(R.string.net_error));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        webView = (WebView) findViewById(R.id.webview);
        navBar = (NavBar) findViewById(R.id.nav_bar);

        Intent intent = getIntent();
        String agreementUrl = intent.getStringExtra("extra_agreement_url");

        navBar.setOnClickListener(clickListener);

        //启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setSaveEnabled(true);

        //设置显示详细信息
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        //缓存相关
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // A non-empty agreement extra wins and retitles the bar. Otherwise the cached about URL is
        // used, and only when that is empty does the activity go to the network.
        if (!TextUtils.isEmpty(agreementUrl)) {
            navBar.setTitle("注册协议");
            loadUrl(agreementUrl);
        } else {
            if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getAbout_url())) {
                loadUrl(UserInfoManager.getInstance().getUserInfo().getAbout_url());
            } else {
                loadAboutUrl();
            }
        }

    }
}
