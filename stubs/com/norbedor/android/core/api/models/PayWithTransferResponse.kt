// Stand-in for the core module's bank transfer charge reply: the account to pay into.
package com.norbedor.android.core.api.models

data class PayWithTransferResponse(
    val accountName: String,
    val accountNumber: String,
    val transactionReference: String,
    val bank: Bank,
    /** ISO-8601 UTC timestamp. */
    val accountExpiresAt: String,
    val transactionId: String,
    val eventChannel: String,
) {
    data class Bank(
        val name: String,
        val slug: String,
    )
}
