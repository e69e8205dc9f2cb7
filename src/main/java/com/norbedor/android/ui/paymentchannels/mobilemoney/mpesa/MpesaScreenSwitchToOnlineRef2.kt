/*
 * Works exactly like MpesaScreenSwitchToOnlineRef: it binds an MpesaViewModel receiver and calls
 * switchToOnline on each invocation.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MpesaScreenSwitchToOnlineRef2(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MpesaViewModel::class.java, "switchToOnline", "switchToOnline()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (this.receiver as MpesaViewModel).switchToOnline()
    }
}
