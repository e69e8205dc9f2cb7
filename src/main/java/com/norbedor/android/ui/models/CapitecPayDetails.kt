/*
 * Turns a Capitec Pay authenticate response into UI details, or null unless status is true and
 * time to live is positive.
 */
package com.norbedor.android.ui.models

import com.norbedor.android.core.api.models.CapitecPayAuthenticateResponse

internal data class CapitecPayDetails(
    val timeToLive: Int,
    val eventChannel: String
) {
    companion object {
        fun from(
            response: CapitecPayAuthenticateResponse,
            transactionId: String
        ): CapitecPayDetails? {
            val responseData = response.data
            val timeToLive = responseData?.timeToLive?.takeIf { it > 0 } ?: return null

            // The channel is the transaction id after a CAPITECPAY_ prefix, and status is checked
            // only after building.
            return CapitecPayDetails(
                timeToLive = timeToLive,
                eventChannel = "CAPITECPAY_$transactionId"
            ).takeIf { response.status == true }
        }
    }
}
