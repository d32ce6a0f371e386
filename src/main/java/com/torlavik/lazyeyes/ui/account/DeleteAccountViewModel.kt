package com.torlavik.lazyeyes.ui.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.cloud.api.AuthApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 注销账号 ViewModel：发送邮箱验证码（60 秒重发倒计时），凭验证码注销并清除本地登录态。
 */
class DeleteAccountViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(DeleteAccountUiState())
    val uiState: StateFlow<DeleteAccountUiState> = _uiState.asStateFlow()

    fun onVerifyCodeChange(code: String) {
        _uiState.update { it.copy(verifyCode = code) }
    }

    /** 向当前登录邮箱发送注销验证码；成功后开始 60 秒倒计时。 */
    fun sendEmailCode() {
        val state = _uiState.value
        if (state.isSendingCode || state.countdown > 0) return
        _uiState.update { it.copy(isSendingCode = true) }
        viewModelScope.launch {
            when (val result = AuthApi.sendEmailCode(TokenStore.getEmail() ?: "", "delete")) {
                is CloudResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSendingCode = false,
                            countdown = 60,
                            toastMessage = CloudUserMessages.successHint(CloudUserMessages.SuccessAction.SEND_CODE),
                        )
                    }
                    while (_uiState.value.countdown > 0) {
                        delay(1000)
                        _uiState.update { it.copy(countdown = it.countdown - 1) }
                    }
                }
                else -> _uiState.update { it.copy(isSendingCode = false, toastMessage = CloudUserMessages.errorHint(result)) }
            }
        }
    }

    /** 确认注销：验证码为空时只提示；成功后清除登录态并标记 deleteSuccess。 */
    fun confirmDelete() {
        val state = _uiState.value
        if (state.isDeleting) return
        val code = state.verifyCode.trim()
        if (code.isEmpty()) {
            _uiState.update { it.copy(toastMessage = "请输入验证码") }
            return
        }
        _uiState.update { it.copy(isDeleting = true) }
        viewModelScope.launch {
            when (val result = AuthApi.deleteAccount(code)) {
                is CloudResult.Success -> {
                    TokenStore.clear()
                    _uiState.update {
                        it.copy(
                            isDeleting = false,
                            deleteSuccess = true,
                            toastMessage = CloudUserMessages.successHint(CloudUserMessages.SuccessAction.DELETE_ACCOUNT),
                        )
                    }
                }
                else -> _uiState.update { it.copy(isDeleting = false, toastMessage = CloudUserMessages.errorHint(result)) }
            }
        }
    }

    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    fun consumeDeleteSuccess() {
        _uiState.update { it.copy(deleteSuccess = false) }
    }
}
