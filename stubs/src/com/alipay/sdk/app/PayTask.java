// Stand-in for Alipay's PayTask (the SDK is not served and needs the Alipay app and servers).
// Billing stand-in: payV2 answers unpaid (user cancelled) unless a test has set the next result with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> sNextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For a test only: the next payV2 call answers with these values, once.
     */
    public static synchronized void setNextResult(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        sNextResult = map;
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> map = sNextResult;
        sNextResult = null;
        return map;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> map = takeNextResult();
        if (map != null) {
            return map;
        }
        map = new HashMap<>();
        map.put("resultStatus", "6001");
        map.put("result", "");
        map.put("memo", "用户中途取消");
        return map;
    }
}
