// Stand-in for the payment server's card handling: the test card numbers (one per flow), the
// card checks (Luhn, expiry, CVV) and the state lists used for address verification.
package com.norbedor.android.core.standin

import com.norbedor.android.core.api.models.AddressState
import com.norbedor.android.core.api.models.CardParams
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import java.util.Calendar

/**
 * Stand-in test cards. Any future expiry and any 3-4 digit CVV work. A valid card number that
 * is not listed here is approved without further steps.
 */
enum class StandInCard(val number: String, internal val firstStep: TransactionStatus) {
    /** Approved at once. */
    SUCCESS("4000120000000016", TransactionStatus.Success),
    /** Asks for the PIN; [StandInServer.VALID_PIN] approves it. */
    PIN("4000120000000024", TransactionStatus.SendPin),
    /** Asks for an OTP; [StandInServer.VALID_OTP] approves it. */
    OTP("4000120000000032", TransactionStatus.SentOtp),
    /** Asks for a phone number (10-15 digits), then for an OTP. */
    PHONE("4000120000000040", TransactionStatus.SendPhone),
    /** Asks for a date of birth; any real past date approves it. */
    BIRTHDAY("4000120000000057", TransactionStatus.SendBirthday),
    /** Asks for a US billing address: street, city, a state from the list and a ZIP code. */
    ADDRESS("4000120000000065", TransactionStatus.SendAddress),
    /** Opens a 3DS page; finish it with [StandInServer.complete3ds]. */
    REDIRECT_3DS("4000120000000073", TransactionStatus.OpenUrl),
    /** Declined at once. */
    DECLINED("4000120000000081", TransactionStatus.Failed),
    /** Pending at first; the next pending-charge check finds it approved. */
    PENDING("4000120000000099", TransactionStatus.Pending),
    /** Times out at once. */
    TIMEOUT("4000120000000107", TransactionStatus.Timeout),
    ;

    companion object {
        fun fromNumber(number: String): StandInCard? = entries.find { it.number == number }
    }
}

/**
 * Stand-in wallet payment tokens (the token inside the wallet's payment data): each decides how
 * a Google Pay charge goes. Any other token is refused.
 */
enum class StandInGooglePayToken(val token: String) {
    /** Approved at once. */
    SUCCESS("standin_gpay_success"),
    /** Opens a 3DS page; finish it with [StandInServer.complete3ds]. */
    REDIRECT_3DS("standin_gpay_3ds"),
    /** Declined at once. */
    DECLINED("standin_gpay_declined"),
    ;

    companion object {
        fun fromToken(token: String): StandInGooglePayToken? = entries.find { it.token == token }
    }
}

internal object StandInCards {
    /** Checks [card] and returns its number's test card, or null for any other valid card. */
    fun check(card: CardParams): StandInCard? {
        val number = card.number.filterNot { it == ' ' || it == '-' }
        if (number.length !in 12..19 || !number.all(Char::isDigit) || !passesLuhn(number)) {
            throw PaystackError("Invalid card number")
        }
        val month = card.expiryMonth.trim().toIntOrNull()
        val year = card.expiryYear.trim().toIntOrNull()?.let { if (it < 100) 2000 + it else it }
        if (month == null || month !in 1..12 || year == null) throw PaystackError("Invalid expiry date")
        val now = Calendar.getInstance()
        val thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
        if (year * 12 + month < thisMonth) throw PaystackError("Card has expired")
        if (!card.cvv.trim().matches(Regex("\\d{3,4}"))) throw PaystackError("Invalid CVV")
        return StandInCard.fromNumber(number)
    }

    fun passesLuhn(number: String): Boolean =
        number.reversed().mapIndexed { index, c ->
            val digit = c - '0'
            if (index % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
        }.sum() % 10 == 0

    fun states(countryCode: String): List<AddressState>? =
        if (countryCode.equals("US", ignoreCase = true)) usStates else null

    private val usStates: List<AddressState> =
        ("AL:Alabama,AK:Alaska,AZ:Arizona,AR:Arkansas,CA:California,CO:Colorado,CT:Connecticut," +
            "DE:Delaware,DC:District of Columbia,FL:Florida,GA:Georgia,HI:Hawaii,ID:Idaho," +
            "IL:Illinois,IN:Indiana,IA:Iowa,KS:Kansas,KY:Kentucky,LA:Louisiana,ME:Maine," +
            "MD:Maryland,MA:Massachusetts,MI:Michigan,MN:Minnesota,MS:Mississippi,MO:Missouri," +
            "MT:Montana,NE:Nebraska,NV:Nevada,NH:New Hampshire,NJ:New Jersey,NM:New Mexico," +
            "NY:New York,NC:North Carolina,ND:North Dakota,OH:Ohio,OK:Oklahoma,OR:Oregon," +
            "PA:Pennsylvania,RI:Rhode Island,SC:South Carolina,SD:South Dakota,TN:Tennessee," +
            "TX:Texas,UT:Utah,VT:Vermont,VA:Virginia,WA:Washington,WV:West Virginia," +
            "WI:Wisconsin,WY:Wyoming")
            .split(',')
            .map { entry -> entry.split(':').let { AddressState(name = it[1], abbreviation = it[0]) } }
}
