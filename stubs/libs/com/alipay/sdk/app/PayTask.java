/*
 * Stand-in for the Alipay SDK's PayTask, which no registry here serves. No payment can be made
 * on this machine, so every payment answers unpaid: resultStatus "6001" (the user cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers as the Alipay client does when the user backs out of the payment. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
