/*
 * Unit checks of the card rules the form depends on, with no UI involved. They cover scheme
 * detection from partial numbers, the Luhn and length check, expiry parsing, whole-form validity,
 * and the cursor mappings of the number and expiry formatters. They also check the decimal string
 * sent as the Google Pay total.
 */
package com.norbedor.android.ui.card

import androidx.compose.ui.text.AnnotatedString
import com.norbedor.android.ui.components.views.inputs.validators.CardExpirationDateFormatter
import com.norbedor.android.ui.components.views.inputs.validators.CardNumberFormatter
import com.norbedor.android.ui.components.views.inputs.validators.CardType
import com.norbedor.android.ui.components.views.inputs.validators.CardValidationUtils
import com.norbedor.android.ui.paymentchannels.card.cardform.models.CardFormData
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayAmount
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The card rules the form rests on: scheme detection, Luhn/length, expiry, grouping offsets. */
class CardRulesTest {
    @Test fun schemeIsDetectedFromThePrefixWhileTyping() {
        // The keys are partial numbers as typed, one with a space in it. The number is passed as
        // the assertion message so a failure names its input.
        mapOf(
            "4" to CardType.VISA, "5399" to CardType.MASTERCARD, "2221" to CardType.MASTERCARD,
            "340000" to CardType.AMEX, "3056" to CardType.DINERS_CLUB, "6011" to CardType.DISCOVER,
            "6221 26" to CardType.DISCOVER, "3530" to CardType.JCB, "501812345" to CardType.MAESTRO,
            "5061" to CardType.VERVE, "9" to CardType.UNKNOWN,
            // 6500 is a Verve prefix inside Discover's 65xx range: Verve must win.
            "6500021234567890123" to CardType.VERVE,
        ).forEach { (number, type) -> assertEquals(number, type, CardValidationUtils.checkCardScheme(number)) }
        // Verve numbers run to 19 digits and Amex needs a four-digit CVV; the Amex form test below
        // depends on the latter.
        assertEquals(19, CardType.VERVE.maxPanLength)
        assertEquals(4, CardType.AMEX.maxCvvLength)
    }

    @Test fun numberNeedsFourteenDigitsAndALuhnChecksum() {
        // A Luhn-valid 16-digit number passes with or without spaces. Changing the last digit to 7
        // breaks the checksum.
        assertTrue(CardValidationUtils.isCardValid("4000120000000016"))
        assertTrue(CardValidationUtils.isCardValid("4000 1200 0000 0016"))
        assertFalse(CardValidationUtils.isCardValid("4000120000000017"))
        // 13 digits pass Luhn; the spaces must not count towards the length.
        assertFalse(CardValidationUtils.isCardValid("4222 2222 2222 2"))
    }

    @Test fun expiryMustBeAMonthFromNowOn() {
        // This check takes the MM/yy form with a slash. The current month counts as valid and the
        // month before it does not.
        val format = DateTimeFormatter.ofPattern("MM/yy")
        assertTrue(CardValidationUtils.isCardExpiryDateValid(YearMonth.now().format(format)))
        assertFalse(CardValidationUtils.isCardExpiryDateValid(YearMonth.now().minusMonths(1).format(format)))
        // Rejects month 13, month 00, input without the slash, and a non-numeric year.
        listOf("13/30", "00/30", "1230", "12/ab").forEach {
            assertFalse(it, CardValidationUtils.isCardExpiryDateValid(it))
        }
    }

    @Test fun formIsValidOnlyWithNumberExpiryAndTheSchemesCvvLength() {
        // The form holds the expiry as bare digits, "1249", which isCardExpiryDateValid rejects
        // without a slash. isValid must therefore read the form's own expiry format. A three-digit
        // CVV suits Visa.
        val visa = CardFormData(cardNumber = "4000120000000016", cardExpiry = "1249", cardCVV = "408")
        assertTrue(visa.isValid())
        assertFalse(visa.copy(cardCVV = "40").isValid())
        assertFalse(visa.copy(cardExpiry = "1320").isValid())
        val amex = CardFormData(cardNumber = "378282246310005", cardExpiry = "1249", cardCVV = "408")
        // The same three-digit CVV fails for Amex, which needs four digits.
        assertFalse(amex.isValid())
        assertTrue(amex.copy(cardCVV = "4080").isValid())
    }

    @Test fun groupingAndCursorOffsetsFollowTheScheme() {
        // Amex groups 4-6-5. After ten digits the cursor sits at 12: "3782 822463" is 11
        // characters, and the space at index 11 is stepped over. transformedToOriginal(12) maps
        // back to 10.
        val amex = CardNumberFormatter.formatCardNumberByType(CardType.AMEX, AnnotatedString("378282246310005"))
        assertEquals("3782 822463 10005", amex.text.text)
        assertEquals(12, amex.offsetMapping.originalToTransformed(10))
        assertEquals(10, amex.offsetMapping.transformedToOriginal(12))

        // Verve groups 5-5-5-4. Seven digits cross one space, so 7 maps to 8.
        val verve = CardNumberFormatter.formatCardNumberByType(CardType.VERVE, AnnotatedString("5061234567890123456"))
        assertEquals("50612 34567 89012 3456", verve.text.text)
        assertEquals(8, verve.offsetMapping.originalToTransformed(7))

        // Visa groups 4-4-4-4. Eight digits end at 9, before the second space. Nine digits map to
        // 11: the second space at 9, then one digit. Transformed 10, just past that space, maps
        // back to 8.
        val visa = CardNumberFormatter.formatCardNumberByType(CardType.VISA, AnnotatedString("4000120000000016"))
        assertEquals("4000 1200 0000 0016", visa.text.text)
        assertEquals(9, visa.offsetMapping.originalToTransformed(8))
        assertEquals(11, visa.offsetMapping.originalToTransformed(9))
        assertEquals(8, visa.offsetMapping.transformedToOriginal(10))

        // The slash goes in after the month, so three typed digits leave the cursor at 4.
        val expiry = CardExpirationDateFormatter.formatEnteredCardDate(AnnotatedString("1249"))
        assertEquals("12/49", expiry.text.text)
        assertEquals(4, expiry.offsetMapping.originalToTransformed(3))
    }

    @Test fun googlePayTotalShiftsByTheCurrencysMinorDigits() {
        // The same 1505 minor units become 15.05 with two decimals (NGN) and 1505 with none (JPY).
        // With three decimals (KWD) they become 1.505, which is given as 1.51.
        assertEquals("15.05", GooglePayAmount.toTotalPrice(1505, "NGN"))
        assertEquals("1.51", GooglePayAmount.toTotalPrice(1505, "KWD"))
        assertEquals("1505", GooglePayAmount.toTotalPrice(1505, "JPY"))
    }
}
