/*
 * Countdown contract: start reports remaining milliseconds to a callback; clear stops it.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.otp

interface OtpCountdownTimer {

    fun start(onTick: (Long) -> Unit)

    fun clear()
}
