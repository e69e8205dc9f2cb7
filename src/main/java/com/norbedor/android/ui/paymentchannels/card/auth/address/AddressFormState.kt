/*
 * Holds the address form's values and loading flags, and derives whether it can be submitted and
 * which state abbreviation is chosen.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.address

import com.norbedor.android.core.api.models.AddressState

internal data class AddressFormState(
    val countryCode: String,
    val streetAddress: String = "",
    val zipCode: String = "",
    val city: String = "",
    val selectedStateIndex: Int? = null,
    val stateList: List<AddressState> = emptyList(),
    val isSubmitting: Boolean = false,
    val isLoadingStates: Boolean = false
) {
    /**
     * Only emptiness is checked, so a field holding just spaces counts as filled.
     */
    val isFormValid: Boolean
        get() = streetAddress.isNotEmpty() &&
                zipCode.isNotEmpty() &&
                city.isNotEmpty() &&
                selectedStateIndex != null

    /**
     * Null when no state is chosen; otherwise the index must fall within stateList, e.g. index 2
     * needs at least three states.
     */
    val selectedStateCode: String?
        get() = selectedStateIndex?.let { stateList[it].abbreviation }
}
