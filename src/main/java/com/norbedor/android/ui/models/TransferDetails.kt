/*
 * Flat UI model of a pay-by-transfer response: it copies the account and reference fields, lifts
 * the bank's name and slug out of the nested bank object, and turns the expiry timestamp into
 * epoch milliseconds.
 */
package com.norbedor.android.ui.models

import com.norbedor.android.core.api.models.PayWithTransferResponse
import kotlinx.datetime.Instant

data class TransferDetails(
    val accountName: String,
    val accountNumber: String,
    val transactionReference: String,
    val bankName: String,
    val bankSlug: String,
    val accountExpiresAtMillis: Long,
    val transactionId: String,
    val eventChannel: String,
) {
    companion object {
        fun from(response: PayWithTransferResponse): TransferDetails {
            return TransferDetails(
                accountName = response.accountName,
                accountNumber = response.accountNumber,
                transactionReference = response.transactionReference,
                bankName = response.bank.name,
                bankSlug = response.bank.slug,
                accountExpiresAtMillis = Instant.parse(response.accountExpiresAt).toEpochMilliseconds(),
                transactionId = response.transactionId,
                eventChannel = response.eventChannel,
            )
        }
    }
}
