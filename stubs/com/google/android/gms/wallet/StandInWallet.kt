// The stand-in wallet's state, standing in for the payer's wallet app: what its payment sheet
// returns. It answers unpaid (the payer closes the sheet) until a test sets a payment token,
// which the stand-in server then charges.
package com.google.android.gms.wallet

object StandInWallet {
    /** The token the next payment sheets return; null means the payer closes the sheet. */
    @Volatile
    var paymentToken: String? = null

    /** A status code the payment sheet fails with instead, e.g. CommonStatusCodes.INTERNAL_ERROR. */
    @Volatile
    var failureStatusCode: Int? = null

    fun reset() {
        paymentToken = null
        failureStatusCode = null
    }
}
