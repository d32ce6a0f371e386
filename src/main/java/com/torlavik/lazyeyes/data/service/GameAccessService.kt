/*
 * Decides whether a game may start and what to show when it can't. The order of checks matters: a
 * VIP user returns before tryConsume runs, so VIP users never use up free plays. An unknown or
 * hidden id returns NotFound.
 */
package com.torlavik.lazyeyes.data.service

import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.repository.CourseRepository

/**
 * 游戏准入检查。
 *
 * - VIP：直接放行，不走本地计数
 * - 免费游戏次（3 次，本地计数）：放行，并记录一次使用
 * - 其它：已登录→订阅页；未登录→登录页
 */
object GameAccessService {
    fun requestGameStart(courseId: String): GameStartResult {
        val course = CourseRepository.getCourses().find { it.id == courseId }
            ?: return GameStartResult.NotFound
        if (SubscriptionService.state.value.isVip) return GameStartResult.Start(course)
        if (GameCountService.tryConsume()) return GameStartResult.Start(course)
        return if (TokenStore.isLoggedIn()) GameStartResult.NeedSubscription
        else GameStartResult.NeedLogin
    }
}
