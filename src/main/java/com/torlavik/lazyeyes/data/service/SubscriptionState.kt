package com.torlavik.lazyeyes.data.service

/**
 * 订阅状态内存快照。
 */
data class SubscriptionState(
    val isVip: Boolean = false,
    val planId: String? = null,
    val remainingDays: Int? = null
)
