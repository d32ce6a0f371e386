/*
 * Keeps the current subscription state in memory as a StateFlow, which GameAccessService reads for
 * its VIP check. Every update replaces the whole SubscriptionState snapshot rather than changing
 * single fields. refresh fills it from the server when the user is logged in.
 */
package com.torlavik.lazyeyes.data.service

import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.cloud.api.SubscribeApi
import com.torlavik.lazyeyes.data.cloud.model.SubscriptionInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 订阅状态统一管理（内存中）。
 * refresh() 同步服务端状态；游戏启动前经 GameAccessService 检查。
 */
object SubscriptionService {
    private val _state = MutableStateFlow(SubscriptionState())
    val state: StateFlow<SubscriptionState> = _state.asStateFlow()

    fun updateFrom(info: SubscriptionInfo) {
        _state.value = SubscriptionState(
            isVip = info.isVip,
            planId = info.planId,
            remainingDays = info.remainingDays
        )
    }

    /** 直接写入订阅状态；非 VIP 时清空套餐与剩余天数。 */
    fun updateVip(isVip: Boolean, planId: String? = _state.value.planId, remainingDays: Int? = _state.value.remainingDays) {
        // The defaults carry over the current plan and days, so updateVip(true) keeps them.
        // updateVip(false) drops both, whatever arguments are passed.
        _state.value = SubscriptionState(
            isVip = isVip,
            planId = if (isVip) planId else null,
            remainingDays = if (isVip) remainingDays else null
        )
    }

    fun clear() {
        _state.value = SubscriptionState()
    }

    /** 同步服务端状态。未登录则直接 clear。请求失败时保留当前值。 */
    suspend fun refresh() {
        // When logged out, this resets to the default non-VIP state without a network call. A
        // failed request leaves the last known state in place, including a VIP flag.
        if (!TokenStore.isLoggedIn()) { clear(); return }
        when (val r = SubscribeApi.getSubscription()) {
            is CloudResult.Success -> updateFrom(r.data)
            else -> { /* 请求失败保留当前状态 */ }
        }
    }
}
