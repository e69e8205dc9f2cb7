package com.norbedor.android.ui.utilities

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Formatter methods
 * */

internal object CurrencyFormatter {
    /**
     * Formats amount to currency format
     *
     * @param amount amount to format
     * @param currencyCode currency code to use
     * @param showEmptyFractions whether to show empty fractions or not
     * @param showCommaSeparators whether to show comma separators or not
     *
     * @return formatted amount
     * */
    fun format(
        amount: Long,
        currencyCode: String,
        showEmptyFractions: Boolean = false,
        showCommaSeparators: Boolean = true
    ): String {

        val formattedAmount =
            moneyFormat(
                amount = amount,
                showEmptyFractions = showEmptyFractions,
                showCommaSeparators = showCommaSeparators
            )
        // The code and amount are joined by one space, e.g. "NGN 1,500.50".
        return "$currencyCode $formattedAmount"
    }

    /**
     * Formats the absolute amount in minor units as a major-unit value with up to two fraction digits
     * */
    private fun moneyFormat(
        amount: Long,
        showEmptyFractions: Boolean = false,
        showCommaSeparators: Boolean = true
    ): String {
        // Minor units to major with abs(), so the sign is dropped: -150050 becomes 1500.50 and the
        // output carries no minus sign.
        val value =
            BigDecimal(amount)
                .abs()
                .divide(BigDecimal("100"))
                .setScale(MAX_FRACTION_DIGITS)

        val formatPattern =
            if (showCommaSeparators) {
                "###,###.##"
            } else {
                "######.##"
            }

        val formatter =
            DecimalFormat(formatPattern).apply {
                // Without forced fractions, whole amounts drop ".00": 150000 gives "1,500" but
                // 150050 gives "1,500.50".
                minimumFractionDigits =
                    if (showEmptyFractions) {
                        MAX_FRACTION_DIGITS
                    } else {
                        getMinimumDecimalDigits(value)
                    }
                maximumFractionDigits = MAX_FRACTION_DIGITS
                // Grouping is pinned to ',' and the decimal separator to '.' whatever the locale.
                decimalFormatSymbols =
                    DecimalFormatSymbols(Locale.US).apply {
                        groupingSeparator = ','
                    }
            }

        // Converting to Double is exact enough here, as values have only two fraction digits.
        return formatter.format(value.toDouble())
    }

    /**
     * Get minimum decimal digits to show in the formatted string
     * */
    private fun getMinimumDecimalDigits(amount: BigDecimal): Int =
        if (amount.remainder(BigDecimal.ONE) > BigDecimal.ZERO) {
            MAX_FRACTION_DIGITS
        } else {
            0
        }

    private const val MAX_FRACTION_DIGITS = 2
}
