/*
 * Works exactly like MpesaScreenPayOfflineRef: it binds an MpesaViewModel receiver and calls
 * payOffline on each invocation.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MpesaScreenPayOfflineRef2(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MpesaViewModel::class.java, "payOffline", "payOffline()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (this.receiver as MpesaViewModel).payOffline()
    }
}
