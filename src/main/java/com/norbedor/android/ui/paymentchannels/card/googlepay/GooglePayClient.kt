package com.norbedor.android.ui.paymentchannels.card.googlepay

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData

/**
 * Thin seam over the Google Pay [com.google.android.gms.wallet.Wallet] APIs.
 */
internal interface GooglePayClient {
    /** True only when `com.google.android.gms.wallet.api.enabled` is set in the app's manifest meta-data. */
    fun isWalletApiEnabled(): Boolean

    /** Device/wallet readiness for the given request. */
    suspend fun isReadyToPay(requestJson: String): Boolean

    /** Starts the payment sheet; the returned [Task] delivers the payment data. */
    fun loadPaymentData(requestJson: String): Task<PaymentData>
}
