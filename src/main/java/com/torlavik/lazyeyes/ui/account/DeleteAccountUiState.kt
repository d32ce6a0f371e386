/*
 * Immutable state of the delete-account screen: the entered code, a countdown, the sending and
 * deleting flags, an optional toast and the success flag.
 */
package com.torlavik.lazyeyes.ui.account

data class DeleteAccountUiState(
    val verifyCode: String = "",
    val countdown: Int = 0,
    val isSendingCode: Boolean = false,
    val isDeleting: Boolean = false,
    val toastMessage: String? = null,
    val deleteSuccess: Boolean = false
)
