package com.norbedor.android.ui.paymentchannels.capitecpay.validation

/**
 * Guards the Capitec Pay **Account Number** identifier: a non-blank value of at most
 * [MAX_LENGTH] characters. Unlike [SouthAfricanIdValidator] and
 * [SouthAfricanPhoneValidator], no checksum or structural rule is applied.
 */
object CapitecAccountNumberValidator {
    const val MAX_LENGTH = 20

    /**
     * Whitespace-only input fails; length is checked on the raw string, so surrounding spaces
     * count toward the limit.
     */
    fun isValid(input: String): Boolean {
        return input.isNotBlank() && input.length <= MAX_LENGTH
    }
}
