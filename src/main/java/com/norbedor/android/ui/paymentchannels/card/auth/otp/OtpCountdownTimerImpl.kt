/*
 * Wraps Android's CountDownTimer to count down sixty seconds in one-second steps, passing the
 * remaining milliseconds to the callback on each tick and zero at the end; clear cancels the
 * running timer and drops it.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.otp

import android.os.CountDownTimer
import com.norbedor.android.core.logging.Logger

internal class OtpCountdownTimerImpl : OtpCountdownTimer {

    private var countDownTimer: CountDownTimer? = null

    override fun start(onTick: (Long) -> Unit) {
        countDownTimer = object : CountDownTimer(OTP_RESEND_DELAY_MILLIS, COUNTDOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                onTick.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                // Reporting 0 here makes the callback end at zero rather than at the last tick's
                // leftover remainder.
                onTick.invoke(0)
            }
        }
            .apply { start() }
        Logger.debug("Started OTP countdown timer")
    }

    override fun clear() {
        Logger.debug("Clearing OTP countdown timer")
        countDownTimer?.cancel()
        // Nulling the field makes a second clear call do nothing.
        countDownTimer = null
    }

    private companion object {
        const val OTP_RESEND_DELAY_MILLIS = 60_000L
        const val COUNTDOWN_INTERVAL = 1_000L
    }
}
