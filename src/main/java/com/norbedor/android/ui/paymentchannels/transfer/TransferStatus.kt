package com.norbedor.android.ui.paymentchannels.transfer

/**
 * Status carried by a transfer, Zap or Capitec Pay event or charge, parsed from its wire string.
 * Anything not recognised is [Unknown].
 */
enum class TransferStatus(private val wireValue: String?) {
    Success("success"),
    Pending("pending"),
    CreditRequestPending("credit_request_pending"),
    CreditRequestReceived("credit_request_received"),
    CreditRequestRejected("credit_request_rejected"),
    IncorrectAmountSent("incorrect_amount_sent"),
    Requery("requery"),
    Failed("failed"),
    Unknown(null);

    companion object {
        fun from(status: String?): TransferStatus =
            entries.firstOrNull { it.wireValue != null && it.wireValue == status?.lowercase() } ?: Unknown
    }
}
