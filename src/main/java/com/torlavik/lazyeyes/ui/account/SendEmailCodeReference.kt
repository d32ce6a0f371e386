/*
 * Wraps a DeleteAccountViewModel as a no-argument function; invoke casts the stored receiver back
 * to the view model and calls its sendEmailCode.
 */
package com.torlavik.lazyeyes.ui.account

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SendEmailCodeReference(viewModel: DeleteAccountViewModel) :
    FunctionReferenceImpl(0, viewModel, DeleteAccountViewModel::class.java, "sendEmailCode", "sendEmailCode()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as DeleteAccountViewModel).sendEmailCode()
    }
}
