/*
 * Holds the server's reply to an order creation, built by from, which reads each property from its
 * JSON key.
 */
package com.torlavik.lazyeyes.data.cloud.model

import org.json.JSONObject

/**
 * 创建订单结果
 */
data class CreateOrderResult(
    val orderId: String,
    val orderNo: String,
    val planId: String,
    val planName: String,
    val amount: Double,
    val orderInfo: String
) {
    companion object {
        fun from(json: JSONObject): CreateOrderResult {
            // Missing keys give empty strings and an amount of 0.0; orderInfo is read from the key
            // orderInfo, not from a snake_case key like the other fields.
            return CreateOrderResult(
                orderId = json.optString("order_id"),
                orderNo = json.optString("order_no"),
                planId = json.optString("plan_id"),
                planName = json.optString("plan_name"),
                amount = json.optDouble("amount", 0.0),
                orderInfo = json.optString("orderInfo")
            )
        }
    }
}
