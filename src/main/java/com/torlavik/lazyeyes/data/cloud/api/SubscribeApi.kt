/*
 * Wraps the subscription cloud calls. Each method builds a map whose "action" key picks the
 * operation and sends it through CloudApiClient.call to the product-center or subscribe-center
 * path. The returned JSON data is then mapped into a model through its from factory. getPlans is
 * the only call that omits authRequired; the four order and subscription calls all pass
 * authRequired = true.
 */
package com.torlavik.lazyeyes.data.cloud.api

import com.torlavik.lazyeyes.data.cloud.CloudApiClient
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.model.CreateOrderResult
import com.torlavik.lazyeyes.data.cloud.model.ProductPlan
import com.torlavik.lazyeyes.data.cloud.model.SubscriptionInfo

/**
 * Subscribe-center cloud function API.
 */
object SubscribeApi {

    suspend fun getPlans(): CloudResult<List<ProductPlan>> {
        val body = mapOf("action" to "getPlans")
        return CloudApiClient.call("/product-center", body).map { data ->
            val arr = data.optJSONArray("plans") ?: return@map emptyList()
            val list = mutableListOf<ProductPlan>()
            for (i in 0 until arr.length()) {
                // Entries that aren't JSON objects are skipped, so three entries with one bare
                // string give two plans.
                val obj = arr.optJSONObject(i) ?: continue
                list.add(ProductPlan.from(obj))
            }
            list
        }
    }

    suspend fun createOrder(planId: String, payChannel: String = "alipay"): CloudResult<CreateOrderResult> {
        val body = mapOf(
            "action" to "createOrder",
            "plan_id" to planId,
            "pay_channel" to payChannel
        )
        return CloudApiClient.call("/subscribe-center", body, authRequired = true).map { data ->
            CreateOrderResult.from(data)
        }
    }

    suspend fun confirmPay(orderId: String, tradeNo: String? = null): CloudResult<SubscriptionInfo> {
        val body = mutableMapOf<String, Any?>(
            "action" to "confirmPay",
            "order_id" to orderId
        )
        // trade_no is sent only when known, so the key is left out rather than sent as null.
        if (tradeNo != null) body["trade_no"] = tradeNo
        return CloudApiClient.call("/subscribe-center", body, authRequired = true).map { data ->
            SubscriptionInfo.from(data)
        }
    }

    suspend fun getSubscription(): CloudResult<SubscriptionInfo> {
        val body = mapOf("action" to "getSubscription")
        return CloudApiClient.call("/subscribe-center", body, authRequired = true).map { data ->
            SubscriptionInfo.from(data)
        }
    }

    suspend fun restorePurchase(): CloudResult<SubscriptionInfo> {
        val body = mapOf("action" to "restorePurchase")
        return CloudApiClient.call("/subscribe-center", body, authRequired = true).map { data ->
            SubscriptionInfo.from(data)
        }
    }
}
