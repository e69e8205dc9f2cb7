/*
 * Checks three mobile money rules by calling them directly, with no Android runtime: picking a
 * country from provider keys, rewriting a typed phone number into the provider's international
 * form, and validating a number in the form state against the selected provider's pattern. The
 * tests share no state and can run in any order.
 */
package com.norbedor.android.ui.mobilemoney

import com.norbedor.android.core.api.models.MobileMoneyChannelOption
import com.norbedor.android.ui.paymentchannels.mobilemoney.MobileMoneyKeys
import com.norbedor.android.ui.paymentchannels.mobilemoney.PhoneNumberFormatter
import com.norbedor.android.ui.paymentchannels.mobilemoney.numberform.MobileMoneyNumberFormState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MobileMoneyRulesTest {
    @Test fun countryComesFromTheFirstKnownProviderKey() {
        // The expected results show that an unrecognised key is skipped rather than ending the
        // search. With no recognised key, or an empty list, the result is null rather than a
        // default country.
        assertEquals("KE", MobileMoneyKeys.resolveCountryFromProviders(listOf("mpesa", "ATL_KE")))
        assertEquals("GH", MobileMoneyKeys.resolveCountryFromProviders(listOf("UNKNOWN", "VOD", "MTN")))
        assertNull(MobileMoneyKeys.resolveCountryFromProviders(listOf("UNKNOWN")))
        assertNull(MobileMoneyKeys.resolveCountryFromProviders(emptyList()))
    }

    @Test fun localAndInternationalFormsBecomeTheProvidersInternationalNumber() {
        // The same subscriber number is written four ways: with a trunk zero, bare, with the
        // dialling code but no plus, and with a plus plus separators. All four must come out as
        // "+254712345678". Passing `it` as the assertion message makes a failure name the input
        // that broke.
        listOf("0712 345 678", "712345678", "254712345678", "+254 712-345-678").forEach {
            assertEquals(it, "+254712345678", PhoneNumberFormatter.toInternationalFormat(it, "MPESA"))
        }
        // For the "ATL" key, the leading zero of "024 123 4567" is replaced by +233.
        assertEquals("+233241234567", PhoneNumberFormatter.toInternationalFormat("024 123 4567", "ATL"))
        // A foreign dialing code or an unknown provider is only cleaned, so the regex check fails.
        assertEquals("+233241234567", PhoneNumberFormatter.toInternationalFormat("+233241234567", "MPESA"))
        // With no provider, "0712 345 678" only loses its spaces and keeps the trunk zero.
        assertEquals("0712345678", PhoneNumberFormatter.toInternationalFormat("0712 345 678", null))
    }

    @Test fun numberIsValidOnlyForTheSelectedProvidersPattern() {
        // The provider key is "MPESA" while providerKey is "mpesa". The assertion on the next
        // lines only passes if the selected provider is found despite the case difference. Its
        // pattern needs +254, then 1 or 7, then eight digits.
        val state = MobileMoneyNumberFormState(
            amount = 100,
            currency = "KES",
            providers = listOf(MobileMoneyChannelOption("MPESA", "M-Pesa", false, "^\\+254[17]\\d{8}$")),
            providerKey = "mpesa",
            phoneNumber = "0712 345 678",
        )
        // The raw text "0712 345 678" cannot match a pattern that starts with +254, so validity is
        // judged on the formatted "+254712345678".
        assertTrue(state.isPhoneNumberValid())
        // The number becomes +2546…, so the digit after the code fails the [17] class.
        assertFalse(state.copy(phoneNumber = "0612 345 678").isPhoneNumberValid())
        // After +2547 only seven digits remain, one short of the eight the pattern needs.
        assertFalse(state.copy(phoneNumber = "0712 345 67").isPhoneNumberValid())
        // With no selected provider there is no pattern to match, so the number counts as invalid.
        assertFalse(state.copy(providerKey = null).isPhoneNumberValid())
    }
}
