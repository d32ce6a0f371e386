/*
 * Wraps a DeleteAccountViewModel as a one-argument function that takes the entered code; invoke
 * casts the stored receiver back to the view model and passes the string to onVerifyCodeChange.
 */
package com.torlavik.lazyeyes.ui.account

import kotlin.jvm.internal.FunctionReferenceImpl

internal class VerifyCodeChangeReference(viewModel: DeleteAccountViewModel) :
    FunctionReferenceImpl(1, viewModel, DeleteAccountViewModel::class.java, "onVerifyCodeChange", "onVerifyCodeChange(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    override fun invoke(code: String) {
        (this.receiver as DeleteAccountViewModel).onVerifyCodeChange(code)
    }
}
