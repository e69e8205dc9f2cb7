/*
 * Gives callers a (String) -> Unit that hands each city string unchanged to the view model's
 * setCity.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.address

internal class CitySetter(private val viewModel: AddressFormViewModel) : (String) -> Unit {
    override fun invoke(city: String) = viewModel.setCity(city)
}
