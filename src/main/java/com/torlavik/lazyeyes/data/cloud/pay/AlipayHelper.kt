/*
 * Runs an Alipay payment off the main thread and maps the SDK's resultStatus to a sealed Result,
 * pulling the trade number out of the result JSON on success.
 */
package com.torlavik.lazyeyes.data.cloud.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 支付宝支付助手。委托给 PayTask，并把结果解释为成功/处理中/取消/失败。
 *
 * 支付宝 SDK 的 resultStatus：
 *   9000 成功
 *   8000 处理中
 *   6001 用户取消
 * 其余均视为失败。
 */
object AlipayHelper {

    private const val TAG = "AlipayHelper"

    /** 支付宝 SDK 阻塞调用；在 IO 线程执行。 */
    suspend fun pay(activity: Activity, orderInfo: String): Result = withContext(Dispatchers.IO) {
        val task = PayTask(activity)
        // payV2 返回 Map（含 resultStatus / result）；阻塞直到支付流程完成
        val map = task.payV2(orderInfo, true)
        // A missing resultStatus becomes an empty string, which lands in Failed with an empty
        // status.
        val status = map["resultStatus"] ?: ""
        when (status) {
            "9000" -> Result.Success(parseTradeNo(map["result"] ?: ""))
            "8000" -> Result.Processing
            "6001" -> Result.Canceled
            else -> Result.Failed(status)
        }
        // SDK 的 result 形如 {"alipay_trade_app_pay_response":{"trade_no":"..."}}
        // 这里只抽出 trade_no。
    }

    /**
     * Prefers trade_no inside alipay_trade_app_pay_response, falls back to a top-level trade_no,
     * and returns an empty string for blank or unparsable input.
     */
    private fun parseTradeNo(result: String): String {
        if (result.isBlank()) return ""
        return try {
            val obj = JSONObject(result)
            val resp = obj.optJSONObject("alipay_trade_app_pay_response") ?: return obj.optString("trade_no", "")
            resp.optString("trade_no").takeIf { it.isNotEmpty() } ?: obj.optString("trade_no", "")
        } catch (e: Exception) {
            ""
        }
    }

    sealed class Result {
        data class Success(val tradeNo: String) : Result()  // 9000
        object Processing : Result()                        // 8000
        object Canceled : Result()                          // 6001
        /**
         * Any status other than 9000, 8000 or 6001, kept verbatim so callers can report it.
         */
        data class Failed(val status: String) : Result()
    }
}
