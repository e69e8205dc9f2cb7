/*
 * Immutable, parcelable state for phone-number authentication: the typed number plus a flag for a
 * submission in progress.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.phone

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhoneNumberAuthState(
    val phoneNumber: String = "",
    val isSubmitting: Boolean = false,
) : Parcelable {
    fun isValid(): Boolean {
        // Checks length only, so any ten or more characters pass and the empty default fails.
        return phoneNumber.length >= PHONE_NUMBER_MIN_LENGTH
    }

    companion object {
        const val PHONE_NUMBER_MIN_LENGTH: Int = 10
    }
}
