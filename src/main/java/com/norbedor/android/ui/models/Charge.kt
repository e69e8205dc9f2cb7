/*
 * Builds the UI-side Charge, a Parcelable record of a transaction's outcome, from either a plain
 * ChargeResponse or a Google Pay charge response. The plain path copies fields across almost one
 * to one. The Google Pay path turns the response status into a TransactionStatus and takes amount
 * and currency from the AccessCodeData. Every Google Pay result goes through googlePayCharge, so
 * displayText and countryCode are always null for it, and only a 3DS redirect sets authUrl.
 */
package com.norbedor.android.ui.models

import android.os.Parcelable
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.ChargeResponse
import com.norbedor.android.core.api.models.GooglePayChargeResponse
import com.norbedor.android.core.api.models.GooglePayChargeStatus
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class Charge(
    val status: TransactionStatus,
    val amount: Long,
    val currency: String,
    val reference: String,
    val authUrl: String?,
    val displayText: String?,
    val message: String?,
    val countryCode: String?,
) : Parcelable {
    companion object {
        /**
         * countryCode is read from the nested authorization and stays null when the response has
         * none; every other field maps straight across.
         */
        fun from(chargeResponse: ChargeResponse) =
            Charge(
                status = chargeResponse.status,
                amount = chargeResponse.amount,
                currency = chargeResponse.currency,
                authUrl = chargeResponse.authUrl,
                displayText = chargeResponse.displayText,
                message = chargeResponse.message,
                reference = chargeResponse.reference,
                countryCode = chargeResponse.authorization?.countryCode,
            )

        fun fromGooglePay(
            response: GooglePayChargeResponse,
            accessCodeData: AccessCodeData,
        ): Charge {
            // The reference is taken in order from data.reference, then data.trxref, then the
            // access code. For example, when data is null the result is accessCodeData.reference.
            val reference =
                response.data?.reference ?: response.data?.trxref
                    ?: accessCodeData.reference
            // Because this when is the return value, it must cover every GooglePayChargeStatus, so
            // a new status needs its own branch here.
            return when (response.status) {
                GooglePayChargeStatus.SUCCESS ->
                    googlePayCharge(
                        TransactionStatus.Success,
                        accessCodeData,
                        reference,
                        response.message,
                    )
                // AUTH does not always lead to OpenUrl; googlePayAuthCharge may still return
                // Failed.
                GooglePayChargeStatus.AUTH ->
                    googlePayAuthCharge(response, accessCodeData, reference)
                GooglePayChargeStatus.FAILED ->
                    googlePayCharge(
                        TransactionStatus.Failed,
                        accessCodeData,
                        reference,
                        response.message,
                    )
                // An unrecognised status is logged and then treated as a failure instead of
                // throwing, so callers always get a Charge back.
                GooglePayChargeStatus.UNKNOWN -> {
                    Logger.error(IllegalStateException("Unknown Google Pay charge status"), "Unrecognised /googlepay/charge status")
                    googlePayCharge(
                        TransactionStatus.Failed,
                        accessCodeData,
                        reference,
                        response.message,
                    )
                }
            }
        }

        /**
         * Only a 3DS auth type with a non-null redirect URL can be acted on, and it becomes
         * OpenUrl with the redirect as authUrl. Any other auth type, or 3DS without a URL, ends as
         * Failed.
         */
        private fun googlePayAuthCharge(
            response: GooglePayChargeResponse,
            accessCodeData: AccessCodeData,
            reference: String,
        ): Charge {
            val authType = response.data?.auth
            val redirectUrl = response.data?.redirectUrl

            return if (authType == "3DS" && redirectUrl != null)
                googlePayCharge(
                    TransactionStatus.OpenUrl,
                    accessCodeData,
                    reference,
                    response.message,
                    authUrl = redirectUrl,
                )
            else {
                // The log records only whether a redirect URL was present, not the URL itself.
                Logger.error(
                    IllegalStateException("Unsupported Google Pay authentication"),
                    "Google Pay auth response with auth=$authType, redirectUrl present=${redirectUrl != null}",
                )
                googlePayCharge(
                    TransactionStatus.Failed,
                    accessCodeData,
                    reference,
                    response.message,
                )
            }
        }

        /**
         * amount and currency always come from accessCodeData, never from the Google Pay response.
         */
        private fun googlePayCharge(
            status: TransactionStatus,
            accessCodeData: AccessCodeData,
            reference: String,
            message: String?,
            authUrl: String? = null,
        ) = Charge(
            status = status,
            amount = accessCodeData.amount,
            currency = accessCodeData.currency,
            authUrl = authUrl,
            displayText = null,
            message = message,
            reference = reference,
            countryCode = null,
        )
    }
}
