/*
 * Picks two entries out of the result map by key; any other entries are ignored.
 */
package com.melmemex.xwtjz.business.pay.pay.alipay.util;

import java.util.Map;

/**
 * 支付宝支付结果
 * <p>
 * Reads the map returned by PayTask.payV2. A null map leaves both fields null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A missing key yields null, the same as a null map.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * "9000" means the payment succeeded.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The raw, signed result text, kept as it came.
     */
    public String getResult() {
        return result;
    }
}
