package com.torlavik.lazyeyes.data.cloud.model

/**
 * 登录/注册结果
 */
data class AuthResult(
    val token: String,
    val userInfo: UserInfo?
)
