// Stand-in for the core module's mobile money charge reply: the event channel to wait on and
// what the sheet should show next.
package com.norbedor.android.core.api.models

data class MobileMoneyChargeResponse(
    val channelName: String,
    val phone: String?,
    val provider: String,
    val transactionId: String,
    val displayParams: DisplayParams,
) {
    data class DisplayParams(
        val type: DisplayType,
        val message: String,
        /** Seconds to wait before checking the charge. */
        val timer: Int,
        val paybillNumber: String? = null,
        val accountNumber: String? = null,
    )

    enum class DisplayType {
        POP,
        UNSUPPORTED,
        ENTER_NUMBER,
        MPESA_OFFLINE_PAYMENT_INSTRUCTIONS,
    }
}
