package com.torlavik.lazyeyes.data.cloud

/** User-facing texts for backend call outcomes. */
object CloudUserMessages {

    enum class SuccessAction { LOGIN, REGISTER, RESET_PASSWORD, SEND_CODE, LOGOUT, DELETE_ACCOUNT, SUBSCRIBE, RESTORE }

    fun successHint(action: SuccessAction): String = when (action) {
        SuccessAction.LOGIN -> "登录成功"
        SuccessAction.REGISTER -> "注册成功"
        SuccessAction.RESET_PASSWORD -> "密码已重置，请重新登录"
        SuccessAction.SEND_CODE -> "验证码已发送，请查收邮件"
        SuccessAction.LOGOUT -> "已退出登录"
        SuccessAction.DELETE_ACCOUNT -> "账号已注销"
        SuccessAction.SUBSCRIBE -> "订阅成功，会员已开通"
        SuccessAction.RESTORE -> "已恢复会员权益"
    }

    /** The server's message for an error status, a network text for a call that got no answer. */
    fun errorHint(result: CloudResult<*>): String = when (result) {
        is CloudResult.Error -> result.message.ifBlank { "请求失败，请稍后重试" }
        is CloudResult.Failure -> "网络异常，请检查网络后重试"
        is CloudResult.Success -> ""
    }
}
