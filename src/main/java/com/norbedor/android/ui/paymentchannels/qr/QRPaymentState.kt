/*
 * Models the QR payment flow as four exclusive states, where only AwaitingScan and Verifying carry
 * QR details.
 */
package com.norbedor.android.ui.paymentchannels.qr

import com.norbedor.android.ui.models.QRDetails

internal sealed class QRPaymentState {
    data object LoadingQR : QRPaymentState()
    data class AwaitingScan(
        val details: QRDetails,
        val inlineBanner: String? = null,
    ) : QRPaymentState()
    data class Verifying(val details: QRDetails) : QRPaymentState()
    data class Error(val message: String) : QRPaymentState()

    /**
     * The when covers every sealed subclass without an else branch, so adding a new state stops
     * compilation until it is handled here.
     */
    val detailsOrNull: QRDetails?
        get() = when (this) {
            is AwaitingScan -> details
            is Verifying -> details
            is LoadingQR, is Error -> null
        }
}
