/*
 * Holds the OTP form's parcelable state: optional instruction, entered code, submitting flag,
 * resend attempts and the remaining resend delay.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.otp

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class OtpAuthState(
    val instruction: String? = null,
    val otp: String = "",
    val isSubmitting: Boolean = false,
    val otpResendAttempts: Int = 0,
    val otpResendDelayMillis: Long = 0L
) : Parcelable {

    /**
     * Whitespace-only input is invalid.
     */
    fun isValid(): Boolean {
        return otp.isNotBlank()
    }
}
