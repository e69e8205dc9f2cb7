/*
 * Wraps a view model's retry method as a no-argument function reference, so it can be passed
 * wherever a () -> Unit is expected.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay

import kotlin.jvm.internal.FunctionReferenceImpl

private class CapitecPayRetryFunction(receiver: Any) : FunctionReferenceImpl(
    /* arity = */ 0,
    /* receiver = */ receiver,
    /* owner = */ CapitecPayViewModel::class.java,
    /* name = */ "retry",
    /* signature = */ "retry()V",
    /* flags = */ 0
), () -> Unit {
    override fun invoke() {
        (receiver as CapitecPayViewModel).retry()
    }
}
