/*
 * Detects a card's scheme from its digits and checks card numbers and expiry dates.
 * checkCardScheme strips spaces and returns the first scheme whose pattern matches. The length
 * helpers then bound input for that scheme, isCardValid applies the Luhn checksum, and
 * isCardExpiryDateValid compares an MM/YY string with the device's current local month and year.
 */
package com.norbedor.android.ui.components.views.inputs.validators

import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

object CardValidationUtils {

    /**
     * Default card number length
     */
    const val DEFAULT_CARD_LENGTH = 14

    /**
     * Detect card type from the provided card number using regex patterns.
     */
    fun checkCardScheme(cardNumber: String): CardType {
        // Most patterns accept a bare prefix, so the scheme is known while digits are still being
        // typed; "4" alone already matches VISA.
        val visa = "^4[0-9]{0,15}$"
        val masterCard =
            "^5[1-5][0-9]{0,14}\$|^2(22[1-9][0-9]{0,12}|2[3-9][0-9]{0,13}|[3-6][0-9]{0,14}|7[01][0-9]{0,13}|720[0-9]{0,12})\$"
        // Maestro needs at least five digits after its four-digit prefix. So "5018" alone matches
        // nothing and stays UNKNOWN until nine digits are typed.
        val maestro = "^(5018|5020|5038|5893|6304|6390|67[0-9]{2})[0-9]{5,14}\$"
        val amex = "^3[47][0-9]{0,13}$"
        val verve = "^((506([01]))|(507([89]))|(6500))[0-9]{0,19}$"
        val dinersClub = "^3(?:0[0-5]|[68][0-9])[0-9]{0,11}$";

        val discover = "^6(?:011|5[0-9]{2}|4[4-9][0-9]|22[1-9])\\d*";
        val jcb = "^35(?:2[89]|[3-8][0-9])\\d*";

        val unformattedCardNumber = cardNumber.replace(" ", "")
        // Patterns are tried in this order and the first match wins, so a number that fits two
        // patterns takes the earlier type.
        return when {
            visa.toRegex().matches(unformattedCardNumber) -> CardType.VISA
            masterCard.toRegex().matches(unformattedCardNumber) -> CardType.MASTERCARD
            maestro.toRegex().matches(unformattedCardNumber) -> CardType.MAESTRO
            amex.toRegex().matches(unformattedCardNumber) -> CardType.AMEX
            dinersClub.toRegex().matches(unformattedCardNumber) -> CardType.DINERS_CLUB
            verve.toRegex().matches(unformattedCardNumber) -> CardType.VERVE
            discover.toRegex().matches(unformattedCardNumber) -> CardType.DISCOVER
            jcb.toRegex().matches(unformattedCardNumber) -> CardType.JCB
            else -> CardType.UNKNOWN
        }
    }

    /**
     * Get the maximum card number length for a specific card type
     */
    fun getCardNumberLength(cardType: CardType): Int {
        // These are the same values as CardType.maxPanLength.
        return when (cardType) {
            CardType.AMEX -> 15
            CardType.VERVE, CardType.MAESTRO, CardType.JCB -> 19
            CardType.DINERS_CLUB -> 14
            CardType.UNKNOWN -> 20
            else -> 16
        }
    }

    /**
     * Get the maximum CVV length for a specific card type
     */
    fun getCardCvvLength(cardType: CardType): Int {
        return if (cardType == CardType.AMEX) 4 else 3
    }


    /**
     * Validates a credit card number using the Luhn algorithm.
     *
     * The method applies standard credit card validation logic:
     * - The card number must have at least 14 digits; spaces do not count.
     * - The sum of digits according to the Luhn algorithm must be divisible by 10.
     *
     */
    fun isCardValid(cardNumber: String): Boolean {
        val sanitizedCardNumber = cardNumber.replace(" ", "")
        if (sanitizedCardNumber.length < DEFAULT_CARD_LENGTH) return false

        var checkSum = 0
        // Working from the rightmost digit, every other digit starting with the last one is added
        // unchanged.
        for (i in sanitizedCardNumber.length - 1 downTo 0 step 2) {
            checkSum += sanitizedCardNumber[i] - '0'
        }

        // The remaining digits are doubled, and a two-digit product is reduced by 9, which equals
        // the sum of its digits. For example, 7 doubled is 14, which adds 5.
        for (i in sanitizedCardNumber.length - 2 downTo 0 step 2) {
            val dbl = (sanitizedCardNumber[i] - '0') * 2
            checkSum += if (dbl > 9) dbl - 9 else dbl
        }

        // For "4111111111111111", the unchanged digits add 8 and the doubled ones add 14 + 8. The
        // total is 30, so the number passes.
        return checkSum % 10 == 0
    }

    /**
     * Validates a credit card expiration date in the format "MM/YY".
     *
     * This function ensures that:
     * - The input follows the "MM/YY" format.
     * - The month is between 1 and 12.
     * - The year is not in the past.
     * - If the year is the current year, the month must not be in the past.
     *
     *
     * @param enteredDate The expiration date entered by the user in "MM/YY" format.
     * @return `true` if the date is valid and not expired, `false` otherwise.

     */
    fun isCardExpiryDateValid(enteredDate: String): Boolean {
        // Splitting on "/" accepts "12/25", while "1225" or "12/25/1" do not give exactly two
        // parts and fail.
        val parts = enteredDate.split("/")
        if (parts.size != 2) return false
        val month = parts[0].toIntOrNull()
        val year = parts[1].toIntOrNull()

        if (month == null || year == null) return false

        if (month < 1 || month > 12) return false

        val currentYear =
            Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).year
        val currentMonth = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).month.number
        // The year is compared with the last two digits of the current year. With current year %
        // 100 = 25 and current month 6, "05/25" fails and "06/25" passes, so a card stays valid
        // through its expiry month.
        if (year < currentYear % 100) return false
        if (year == currentYear % 100) {
            if (month < currentMonth) return false
        }

        return true
    }
}
