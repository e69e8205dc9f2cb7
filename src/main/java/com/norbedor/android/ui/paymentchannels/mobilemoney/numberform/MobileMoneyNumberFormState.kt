/*
 * Holds the mobile money number form's state and derives display and validation values from it.
 * The amount is formatted through CurrencyFormatter, and the selected provider is found in
 * providers by a case-insensitive key match. Before validation, the typed phone number is
 * converted to international form and checked against that provider's regex. Every derived value
 * is recomputed on each read, so a copy with a new providerKey or phoneNumber updates them with no
 * extra bookkeeping.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.numberform

import com.norbedor.android.core.api.models.MobileMoneyChannelOption
import com.norbedor.android.ui.paymentchannels.mobilemoney.PhoneNumberFormatter
import com.norbedor.android.ui.utilities.CurrencyFormatter

/**
 * UI state for the mobile money number form.
 *
 * @param providers           Available channel options.
 * @param providerKey         Key of the currently selected provider.
 * @param country             Country of the selected provider.
 * @param phoneNumber         Current phone number as typed by the user.
 * @param formattedPhoneNumber Optional formatted form of the phone number.
 * @param isProcessing        True while the charge request is in flight.
 * @param showProviderDropdown Whether the provider dropdown is currently expanded.
 */
data class MobileMoneyNumberFormState(
    val amount: Long,
    val currency: String,
    val providers: List<MobileMoneyChannelOption>,
    val providerKey: String?,
    val country: String? = null,
    val showProviderDropdown: Boolean = false,
    val phoneNumber: String = "",
    val formattedPhoneNumber: String? = null,
    val isProcessing: Boolean = false,
) {
    /** Amount formatted for display in the given currency. */
    val amountText: String get() = CurrencyFormatter.format(amount, currency)

    /**
     * If several keys differ only in case, the first in list order wins, the same entry
     * selectedProviderIndex reports.
     */
    private val channelOption: MobileMoneyChannelOption?
        get() = providers.firstOrNull { it.key.equals(providerKey, ignoreCase = true) }

    /** Index of the currently selected provider, or null if none is selected. */
    val selectedProviderIndex: Int? get() =
        providers.indexOfFirst { it.key.equals(providerKey, ignoreCase = true) }.takeIf { it >= 0 }

    /** Phone number converted to international format for the selected provider. */
    val internationalPhoneNumber: String get() =
        PhoneNumberFormatter.toInternationalFormat(phoneNumber, providerKey)

    /** True when the phone number matches the selected provider's regex. */
    fun isPhoneNumberValid(): Boolean {
        // Without a matching provider the number counts as invalid instead of failing.
        return channelOption?.let {
            // matches requires the whole international number to fit the pattern, not a substring,
            // and the Regex is rebuilt on every call.
            Regex(it.phoneNumberRegex).matches(internationalPhoneNumber)
        } ?: false
    }
}
