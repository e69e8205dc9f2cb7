/*
 * Exposes setStreetAddress as a (String) -> Unit that passes each street address string unchanged
 * to the view model.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.address

internal class StreetAddressSetter(private val viewModel: AddressFormViewModel) :
    (String) -> Unit {
    override fun invoke(streetAddress: String) = viewModel.setStreetAddress(streetAddress)
}
