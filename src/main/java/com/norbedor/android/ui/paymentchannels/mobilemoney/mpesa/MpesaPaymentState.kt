/*
 * Closed set of M-Pesa payment states, each holding only its stage's data; because the class is
 * sealed, a when over it can be exhaustive without an else.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

internal sealed class MpesaPaymentState {
    object EnterNumber : MpesaPaymentState()
    /**
     * Both timing fields are in milliseconds.
     */
    data class InProgress(
        val instruction: String,
        val phoneNumber: String,
        val requeryDelayMs: Int,
        val timeLeftMs: Int,
    ) : MpesaPaymentState()

    object VerifyingPayment : MpesaPaymentState()
    data class Loading(val message: String? = null) : MpesaPaymentState()
    data class ShowOfflineDetails(
        val amount: String,
        val paybillNumber: String,
        val accountNumber: String,
    ) : MpesaPaymentState()

    object ShowPayWithLipaSteps : MpesaPaymentState()
    /**
     * isStatusRequery is false unless a caller sets it.
     */
    data class OfflineError(val message: String, val isStatusRequery: Boolean = false) : MpesaPaymentState()
    data class Error(val message: String) : MpesaPaymentState()
}
