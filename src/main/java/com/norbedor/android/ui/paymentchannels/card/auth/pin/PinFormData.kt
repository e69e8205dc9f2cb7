package com.norbedor.android.ui.paymentchannels.card.auth.pin

/**
 * lightweight data-holder class to receive pin auth credentials
 */
internal data class PinFormData(
    val enteredPin: String
)
