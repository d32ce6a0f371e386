/*
 * Describes one purchasable plan parsed from a JSONObject; from turns absent or empty optional
 * fields into null so callers can test whether they exist.
 */
package com.torlavik.lazyeyes.data.cloud.model

import org.json.JSONObject

/**
 * 商品套餐信息
 */
data class ProductPlan(
    val planId: String,
    val name: String,
    val desc: String,
    val price: Double,
    val priceText: String,
    val originalPrice: Double?,
    val originalPriceText: String?,
    val tag: String?,
    val tagClass: String?,
    val durationDays: Int
) {
    companion object {
        fun from(json: JSONObject): ProductPlan {
            // original_price counts only when the key is present and not JSON null. The text, tag
            // and tag_class fields become null when their string is empty, so an empty value is
            // treated like a missing key. A missing price gives 0.0 and a missing duration_days
            // gives 0.
            return ProductPlan(
                planId = json.optString("plan_id"),
                name = json.optString("name"),
                desc = json.optString("desc"),
                price = json.optDouble("price", 0.0),
                priceText = json.optString("price_text"),
                originalPrice = if (json.has("original_price") && !json.isNull("original_price"))
                    json.optDouble("original_price") else null,
                originalPriceText = json.optString("original_price_text").takeIf { it.isNotEmpty() },
                tag = json.optString("tag").takeIf { it.isNotEmpty() },
                tagClass = json.optString("tag_class").takeIf { it.isNotEmpty() },
                durationDays = json.optInt("duration_days", 0)
            )
        }
    }
}
