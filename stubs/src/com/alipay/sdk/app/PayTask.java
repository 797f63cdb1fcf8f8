// Stand-in for Alipay's PayTask (the SDK is not served and needs the Alipay app and servers).
// Billing stand-in: payV2 always answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Ignores its arguments and never reaches Alipay, unlike the SDK, which runs the payment and
     * waits for its outcome.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", "6001");
        map.put("result", "");
        map.put("memo", "用户中途取消");
        return map;
    }
}
