package com.norbedor.android.ui

import com.norbedor.android.ui.models.Charge

/**
 * Receives the outcomes of a channel's payment session so the [PaymentSheetViewModel] can move
 * to the next destination.
 */
internal interface PaymentSessionHost {

    /** The session completed a charge; show the success screen. */
    fun onCharged(charge: Charge)

    /** The session failed with [error]. */
    fun onSessionError(error: Throwable)

    /** Return to channel selection. */
    fun onChangeChannel()
}
