package com.norbedor.android.ui.paymentchannels.card.googlepay

/**
 * Result of probing Google Pay availability.
 */
internal sealed class GooglePayAvailability {
    /** Probe not run yet / still in progress. */
    object Unknown : GooglePayAvailability()

    /**
     * Google Pay can be offered. [allowedPaymentMethodsJson] holds the allowed payment methods
     * to use in the payment request.
     */
    data class Available(val allowedPaymentMethodsJson: String) : GooglePayAvailability()

    /** Google Pay cannot be offered. */
    object Unavailable : GooglePayAvailability()
}
