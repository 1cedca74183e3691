// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): no billing here, every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Tests only: the resultStatus the next payments answer ("6001", the user left, by default). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "6001".equals(resultStatus) ? "支付未完成" : "");
        result.put("result", "");
        return result;
    }
}
