/*
 * Provider keys of the mobile money channel and the country each one belongs to. The sheet opens
 * the channel only when the transaction's providers resolve to a country, and the number form
 * picks its flag and placeholder from that country.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney

import java.util.Locale

internal object MobileMoneyKeys {
    private const val KENYA = "KE"
    private const val GHANA = "GH"

    /** Keys are matched without regard to case. */
    private val providerCountries = mapOf(
        "MPESA" to KENYA,
        "ATL_KE" to KENYA,
        "MTN" to GHANA,
        "ATL" to GHANA,
        "VOD" to GHANA,
    )

    /** Country code ("KE" or "GH") of the provider key, or null for an unknown key. */
    fun countryOf(providerKey: String?): String? =
        providerKey?.let { providerCountries[it.uppercase(Locale.ROOT)] }

    /** Country of the first known provider key, or null when no key is known. */
    fun resolveCountryFromProviders(keys: List<String>): String? =
        keys.firstNotNullOfOrNull(::countryOf)
}
