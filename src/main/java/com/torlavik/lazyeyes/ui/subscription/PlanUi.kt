/*
 * Holds one plan's display strings; originalPriceText may be null.
 */
package com.torlavik.lazyeyes.ui.subscription

data class PlanUi(
    val id: String,
    val title: String,
    val priceText: String,
    val originalPriceText: String?,
    val isRecommended: Boolean
)
