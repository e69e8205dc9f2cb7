/*
 * Wraps a Capitec charge response as a UI model that keeps only its status string.
 */
package com.norbedor.android.ui.models

import com.norbedor.android.core.api.services.transactions.CapitecChargeResponse

internal data class CapitecCharge(val status: String) {
    companion object {
        fun from(response: CapitecChargeResponse) =
            CapitecCharge(status = response.status)
    }
}
