/*
 * Holds the OTP form's parcelable state: optional instruction, entered code, submitting flag.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.otp

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class OtpAuthState(
    val instruction: String? = null,
    val otp: String = "",
    val isSubmitting: Boolean = false
) : Parcelable {

    /**
     * Whitespace-only input is invalid.
     */
    fun isValid(): Boolean {
        return otp.isNotBlank()
    }
}
