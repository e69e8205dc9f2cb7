package com.norbedor.android.ui.paymentchannels.capitecpay.validation

/** Guards the Cellphone identifier: a local SA mobile number, `0` followed by `6`/`7`/`8` and 8 more digits. */
object SouthAfricanPhoneValidator {
    const val LENGTH = 10

    private val PATTERN = Regex("^0[6-8][0-9]{8}$")

    /**
     * The anchored pattern needs exactly ten digits; spaces or a leading +27 are rejected.
     */
    fun isValid(input: String): Boolean = PATTERN.matches(input)
}
