/*
 * Copies the resultStatus and result entries out of a raw result map; each getter answers null
 * when the map lacked that key.
 */
package com.example.lihanqing.truckdriver.data;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
