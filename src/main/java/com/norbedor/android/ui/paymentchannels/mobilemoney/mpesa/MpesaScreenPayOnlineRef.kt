/*
 * Wraps a bound MpesaViewModel receiver as a zero-argument function that calls payOnline each time
 * it is invoked.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MpesaScreenPayOnlineRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MpesaViewModel::class.java, "payOnline", "payOnline()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (this.receiver as MpesaViewModel).payOnline()
    }
}
