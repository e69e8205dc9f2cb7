package com.norbedor.android.ui.paymentchannels.transfer

/**
 * Which transfer flow a transaction takes.
 *
 *  - [STANDARD] — the established flow.
 *  - [PESALINK] — the PesaLink flow, chosen by currency.
 */
enum class BankTransferProvider {
    STANDARD,
    PESALINK;

    /**
     * Entries must stay upper-case: resolve upper-cases its input before the lookup, so a
     * lower-case entry here would never match.
     */
    companion object {
        /** Currency codes (upper-case) that use the PesaLink flow. */
        var pesalinkCurrencyCodes: Set<String> = setOf("KES")

        /** Resolve the provider for a Paystack transaction currency (case-insensitive). */
        fun resolve(currency: String): BankTransferProvider =
            if (currency.uppercase() in pesalinkCurrencyCodes) PESALINK else STANDARD
    }
}
