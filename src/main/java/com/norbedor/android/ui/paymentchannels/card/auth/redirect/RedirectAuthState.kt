/*
 * Holds the 3-D Secure redirect step's state: the auth page URL, whether the payer is still being
 * asked or is authenticating, whether a tab launch is waiting to be confirmed, and the first
 * result reported.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.redirect

import com.norbedor.android.core.api.models.TransactionStatus

internal data class RedirectAuthState(
    val authUrl: String,
    val phase: Phase = Phase.Prompt,
    val pendingTabLaunch: Boolean = false,
    val result: Result<TransactionStatus>? = null,
) {
    enum class Phase {
        Prompt,
        Authenticating,
    }
}
