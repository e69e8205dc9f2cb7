// Stand-in for the core module's live event models: a charge event (mobile money), a transfer
// or Zap event (status as a wire string, e.g. "success") and a redirect/QR/Capitec Pay result.
package com.norbedor.android.core.api.models

data class TransactionEvent(
    val status: TransactionStatus,
    val message: String?,
)

data class TransferEvent(
    /**
     * One of "success", "pending", "credit_request_pending", "credit_request_received",
     * "credit_request_rejected", "incorrect_amount_sent", "requery", "failed".
     */
    val status: String,
    val message: String?,
)

data class RedirectAuthResponse(
    val status: TransactionStatus,
    val message: String?,
)
