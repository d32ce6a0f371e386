package com.torlavik.lazyeyes.data.cloud

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Observable login state for the UI, re-read from TokenStore whenever it changes. */
object AuthSession {
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private val _email = MutableStateFlow<String?>(null)
    val email: StateFlow<String?> = _email.asStateFlow()

    private val _nickname = MutableStateFlow<String?>(null)
    val nickname: StateFlow<String?> = _nickname.asStateFlow()

    fun refresh() {
        _isLoggedIn.value = TokenStore.isLoggedIn()
        _email.value = TokenStore.getEmail()
        _nickname.value = TokenStore.getNickname()
    }
}
