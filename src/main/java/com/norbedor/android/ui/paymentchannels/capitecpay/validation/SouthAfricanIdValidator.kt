/*
 * Accepts a 13-digit identity number only if its first six digits form a birth date not after
 * today and all its digits pass a Luhn checksum.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay.validation

import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Validates a full South African identity number — the **ID number** Capitec Pay identifier:
 * exactly 13 digits, with a valid `YYMMDD` date portion and a passing Luhn checksum (the last
 * digit).
 */
object SouthAfricanIdValidator {
    const val LENGTH = 13

    /**
     * Length and digit checks run first, so the parsing below never sees a non-digit.
     */
    fun isValid(input: String): Boolean =
        input.length == LENGTH &&
            input.all(Char::isDigit) &&
            hasValidDatePortion(input) &&
            passesLuhnChecksum(input)

    private fun hasValidDatePortion(input: String): Boolean {
        val twoDigitYear = input.substring(YEAR_START, MONTH_START).toInt()
        val month = input.substring(MONTH_START, DAY_START).toInt()
        val day = input.substring(DAY_START, DAY_END).toInt()
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date

        // A two-digit year not after the current one may belong to either century.
        val centuries = if (twoDigitYear <= today.year % YEARS_PER_CENTURY) {
            // Year digits at or below today's two-digit year try both centuries; when today's is
            // 25, 03 tries 2003 and 1903, while 85 tries only 1985.
            listOf(CENTURY_2000, CENTURY_1900)
        } else {
            listOf(CENTURY_1900)
        }
        // Impossible dates such as month 13 make LocalDate throw; the resulting null rejects that
        // century.
        return centuries.any { century ->
            val candidate = runCatching { LocalDate(century + twoDigitYear, month, day) }.getOrNull()
            candidate != null && candidate <= today
        }
    }

    private fun passesLuhnChecksum(input: String): Boolean {
        val digits = input.map { it - '0' }.reversed()
        val total = digits.indices.sumOf { index ->
            val digit = digits[index]
            // Every second digit from the right is doubled, with 9 subtracted when the result is
            // above 9, so 7 gives 14 and then 5.
            if (index % 2 == 1) {
                (digit * 2).let { doubled -> if (doubled > LUHN_DOUBLE_CEILING) doubled - LUHN_DOUBLE_CEILING else doubled }
            } else {
                digit
            }
        }
        // A total divisible by 10 passes; the check digit itself is never doubled.
        return total % LUHN_MODULUS == 0
    }

    private const val YEAR_START = 0
    private const val MONTH_START = 2
    private const val DAY_START = 4
    private const val DAY_END = 6
    private const val YEARS_PER_CENTURY = 100
    private const val CENTURY_2000 = 2000
    private const val CENTURY_1900 = 1900
    private const val LUHN_DOUBLE_CEILING = 9
    private const val LUHN_MODULUS = 10
}
