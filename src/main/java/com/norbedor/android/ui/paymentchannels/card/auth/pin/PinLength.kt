/*
 * Fixes the PIN length at which the PIN form submits automatically.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.pin

internal const val PIN_LENGTH = 4
