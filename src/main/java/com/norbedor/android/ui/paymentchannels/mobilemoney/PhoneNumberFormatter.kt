/*
 * Turns a phone number as typed in the mobile money form into the international form the
 * providers' phoneNumberRegex patterns and the charge expect, e.g. "0712 345 678" for M-Pesa
 * becomes "+254712345678".
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney

internal object PhoneNumberFormatter {
    private val dialingCodes = mapOf("KE" to "254", "GH" to "233")

    /** Kenyan and Ghanaian numbers both have 9 digits after the dialing code or trunk 0. */
    private const val SUBSCRIBER_NUMBER_LENGTH = 9

    /**
     * Spaces, dashes and brackets are dropped. A local number (with or without its leading 0)
     * or one that starts with the dialing code gets "+" and the dialing code of the provider's
     * country; anything else, or a provider without a known country, comes back only cleaned.
     */
    fun toInternationalFormat(phone: String, providerKey: String?): String {
        val cleaned = phone.filterNot { it.isWhitespace() || it in "-()" }
        val dialingCode = dialingCodes[MobileMoneyKeys.countryOf(providerKey)] ?: return cleaned
        val prefix = cleaned.dropLast(SUBSCRIBER_NUMBER_LENGTH)
        val subscriberNumber = cleaned.takeLast(SUBSCRIBER_NUMBER_LENGTH)
        return when (prefix) {
            "", "0", dialingCode, "+$dialingCode" -> "+$dialingCode$subscriberNumber"
            else -> cleaned
        }
    }
}
