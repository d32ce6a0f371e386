/*
 * Holds a user's subscription state parsed from a JSONObject, with absent keys mapped to null.
 */
package com.torlavik.lazyeyes.data.cloud.model

import org.json.JSONObject

/**
 * 订阅信息
 */
data class SubscriptionInfo(
    val isVip: Boolean,
    val planId: String?,
    val startTime: Long?,
    val expireTime: Long?,
    val remainingDays: Int?
) {
    companion object {
        fun from(json: JSONObject): SubscriptionInfo {
            // The time and day fields are null only when their key is absent; is_vip defaults to
            // false and an empty plan_id becomes null.
            return SubscriptionInfo(
                isVip = json.optBoolean("is_vip", false),
                planId = json.optString("plan_id").takeIf { it.isNotEmpty() },
                startTime = if (json.has("start_time")) json.optLong("start_time") else null,
                expireTime = if (json.has("expire_time")) json.optLong("expire_time") else null,
                remainingDays = if (json.has("remaining_days")) json.optInt("remaining_days") else null
            )
        }
    }
}
