/*
 * Checks the three Capitec Pay identifier validators as plain functions, mapping sample inputs
 * through each one and comparing the results in order.
 */
package com.norbedor.android.ui.capitecpay

import com.norbedor.android.ui.paymentchannels.capitecpay.validation.CapitecAccountNumberValidator
import com.norbedor.android.ui.paymentchannels.capitecpay.validation.SouthAfricanIdValidator
import com.norbedor.android.ui.paymentchannels.capitecpay.validation.SouthAfricanPhoneValidator
import org.junit.Assert.assertEquals
import org.junit.Test

/** The identifier rules that decide when Capitec Pay can be paid. */
class CapitecPayValidationTest {
    @Test fun cellphoneIsALocalMobileNumber() {
        // 082 and 061 pass at ten digits. 052 fails even at ten digits, as do a nine-digit number,
        // the +27 form and a number with spaces.
        val results = listOf("0821234567", "0612345678", "0521234567", "082123456", "+27821234567", "082 123 456")
            .map(SouthAfricanPhoneValidator::isValid)
        assertEquals(listOf(true, true, false, false, false, false), results)
    }

    @Test fun idNumberNeedsARealPastDateAndItsChecksum() {
        // Only the 1980 date and the leap day pass. A valid date with a wrong check digit fails,
        // impossible dates fail, and a 12-digit input fails.
        val results = listOf(
            "8001015009087", // 1980-01-01
            "8001015009086", // checksum off by one
            "8013015009082", // month 13
            "0002295009084", // 2000-02-29, a leap day
            "0102295009082", // 2001-02-29 does not exist
            "800101500908",  // 12 digits
        ).map(SouthAfricanIdValidator::isValid)
        assertEquals(listOf(true, false, false, true, false, false), results)
    }

    @Test fun accountNumberIsNonBlankAndAtMostTwentyLong() {
        // Twenty characters pass and twenty-one fail. A string of only spaces counts as blank and
        // fails.
        val results = listOf("1", "1".repeat(20), "1".repeat(21), "  ").map(CapitecAccountNumberValidator::isValid)
        assertEquals(listOf(true, true, false, false), results)
    }
}
