/*
 * Turns a minor-unit Long into a fixed-point price string for Google Pay, taking the number of
 * decimals for each currency from the JDK currency table.
 */
package com.norbedor.android.ui.paymentchannels.card.googlepay

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency
import java.util.Locale

/**
 * Converts an integer minor-unit amount into the major-unit decimal string used as the
 * Google Pay total price for the transaction currency (e.g. "1500000" NGN kobo -> "15000.00" NGN).
 *
 * The exponent (number of decimal places in the currency's minor unit) is resolved from
 * [java.util.Currency]. Currencies with zero minor-unit digits (e.g. JPY) get no decimals;
 * the output keeps at most [MAX_EXPONENT] of them, and unknown currencies use [DEFAULT_EXPONENT].
 */
internal object GooglePayAmount {
    private const val MAX_EXPONENT = 2

    private const val DEFAULT_EXPONENT = 2

    /**
     * Converts [minorAmount] (the amount in the currency's smallest unit) into its major-unit
     * decimal string for [currencyCode], with [exponentFor] fraction digits, at most
     * [MAX_EXPONENT], and [RoundingMode.HALF_UP] rounding.
     */
    fun toTotalPrice(
        minorAmount: Long,
        currencyCode: String
    ): String {
        val exponent = exponentFor(currencyCode)
        // movePointLeft shifts the point by the currency's digits and setScale keeps at most
        // MAX_EXPONENT of them, so 1505 USD gives "15.05", 7 gives "0.07" and 1505 KWD gives
        // "1.51"; toPlainString keeps the output free of exponent notation.
        return BigDecimal(minorAmount)
            .movePointLeft(exponent)
            .setScale(minOf(exponent, MAX_EXPONENT), RoundingMode.HALF_UP)
            .toPlainString()
    }

    internal fun exponentFor(currencyCode: String): Int {
        // Currency.getInstance matches upper-case ISO codes, so input like "ngn" is upper-cased
        // with the root locale to avoid locale-specific case rules.
        val code = currencyCode.uppercase(Locale.ROOT)
        val resolved =
            runCatching {
                Currency.getInstance(code)
            }.getOrNull()
        val digits = resolved?.defaultFractionDigits
        // Pseudo-currencies report -1 fraction digits, so negatives also fall back to the default.
        if (digits == null || digits < 0) {
            return DEFAULT_EXPONENT
        }
        // A three-digit currency such as KWD keeps its 3 digits here; toTotalPrice caps the output.
        return digits
    }
}
