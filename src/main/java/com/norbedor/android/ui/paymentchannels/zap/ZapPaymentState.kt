/*
 * Closed set of Zap payment screen states, so a when over them must cover every case.
 */
package com.norbedor.android.ui.paymentchannels.zap

import com.norbedor.android.ui.models.ZapDetails

internal sealed class ZapPaymentState {
    data class Loading(val message: String? = null) : ZapPaymentState()
    /**
     * Pairs the shown details with a seconds countdown.
     */
    data class AwaitingPayment(val details: ZapDetails, val remainingSeconds: Int) : ZapPaymentState()
    data class Confirming(val details: ZapDetails) : ZapPaymentState()
    data object SessionExpired : ZapPaymentState()
    data class Error(val message: String) : ZapPaymentState()
}
