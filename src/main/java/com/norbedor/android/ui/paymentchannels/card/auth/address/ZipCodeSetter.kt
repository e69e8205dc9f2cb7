/*
 * Forwards each zip code string, unchanged, to the view model's setZipCode through a (String) ->
 * Unit.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.address

internal class ZipCodeSetter(private val viewModel: AddressFormViewModel) : (String) -> Unit {
    override fun invoke(zipCode: String) = viewModel.setZipCode(zipCode)
}
