/*
 * Wraps a bound MpesaViewModel receiver as a zero-argument function that calls
 * checkOfflinePaymentStatus each time it is invoked.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MpesaScreenCheckOfflinePaymentStatusRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MpesaViewModel::class.java, "checkOfflinePaymentStatus", "checkOfflinePaymentStatus()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (this.receiver as MpesaViewModel).checkOfflinePaymentStatus()
    }
}
