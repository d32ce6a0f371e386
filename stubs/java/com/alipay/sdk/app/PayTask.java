/*
 * STAND-IN for the Alipay SDK's PayTask (billing), so the app builds and runs without the real
 * SDK. It takes no payment and by default always answers "unpaid" (resultStatus 6001, user
 * cancelled). Only a test may make it answer paid, through answerPaidForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String paidTradeNo = null;

    public PayTask(Activity activity) {
    }

    /** Answers {"resultStatus": "6001", "result": ""} unless a test asked for a paid answer. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String tradeNo = paidTradeNo;
        if (tradeNo == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
        } else {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"" + tradeNo + "\"}}");
        }
        return result;
    }

    /** Tests only: every following payV2 answers paid (9000) with this trade number, until reset. */
    public static void answerPaidForTest(String tradeNo) {
        paidTradeNo = tradeNo;
    }

    /** Tests only: back to the default unpaid answer. */
    public static void resetForTest() {
        paidTradeNo = null;
    }
}
