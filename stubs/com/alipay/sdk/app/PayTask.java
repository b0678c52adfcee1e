// Stand-in for the Alipay SDK's PayTask (billing; no registry serves it): nothing is ever paid here, so payV2
// answers resultStatus 6001 (cancelled, unpaid) unless a test's own call has set the next answer (setNextResult).
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.g.a;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the answer of the next payV2 call (keys resultStatus, result, memo). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> result = nextResult;
        nextResult = null;
        return result;
    }

    /** Runs off the UI thread, as the app calls it. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        a loading = new a(activity, "正在加载...", false);
        if (showLoading) {
            loading.a();
        }
        // orderInfo is never read here, unlike the SDK, whose payV2 pays the order it describes.
        Map<String, String> result = takeNextResult();
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        if (showLoading) {
            loading.b();
        }
        return result;
    }
}
