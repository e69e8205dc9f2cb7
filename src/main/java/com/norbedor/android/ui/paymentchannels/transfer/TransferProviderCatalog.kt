/*
 * Turns bank-transfer provider slugs into display names. Known providers get fixed names, and any
 * other slug gets a title-case name made from its hyphen-separated parts.
 */
package com.norbedor.android.ui.paymentchannels.transfer

internal object TransferProviderCatalog {

    /**
     * Case is ignored, so "WEMA-BANK" also gives "Wema Bank". An unknown slug such as
     * "first--city" becomes "First City" because empty segments are dropped.
     */
    fun displayName(slug: String): String =
        when (slug.lowercase()) {
            "paystack-mfb" -> "Paystack MFB"
            "wema-bank" -> "Wema Bank"
            "titan-paystack" -> "Paystack-Titan"
            else -> titleCase(slug)
        }

    // Turns a hyphenated slug into space-separated words with a capital first letter
    private fun titleCase(slug: String): String =
        slug.split("-")
            .filter { it.isNotEmpty() }
            .joinToString(" ") { segment -> segment.lowercase().replaceFirstChar { c -> c.uppercase() } }
}
