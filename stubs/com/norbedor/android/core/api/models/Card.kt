// Stand-in for the core module's card models: the card sent for a charge, the charge reply
// (also the pending-charge reply), the address-verification state list and the Google Pay reply.
package com.norbedor.android.core.api.models

/** Card details as entered; the server strips spaces. The year may have 2 or 4 digits. */
data class CardParams(
    val number: String,
    val cvv: String,
    val expiryMonth: String,
    val expiryYear: String,
)

data class ChargeResponse(
    val status: TransactionStatus,
    val amount: Long,
    val currency: String,
    val reference: String,
    val authUrl: String? = null,
    val displayText: String? = null,
    val message: String? = null,
    val authorization: Authorization? = null,
) {
    data class Authorization(
        val countryCode: String?,
    )
}

data class AddressState(
    val name: String,
    val abbreviation: String,
)

data class GooglePayChargeResponse(
    val status: GooglePayChargeStatus,
    val message: String?,
    val data: Data?,
) {
    data class Data(
        val reference: String?,
        val trxref: String?,
        /** Authentication type asked for, e.g. "3DS". */
        val auth: String?,
        val redirectUrl: String?,
    )
}

enum class GooglePayChargeStatus {
    SUCCESS,
    AUTH,
    FAILED,
    UNKNOWN,
}
