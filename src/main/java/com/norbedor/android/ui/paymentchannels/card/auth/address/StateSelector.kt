/*
 * Turns a selected index into a setSelectedState call on the form's view model, so it can serve as
 * an (Int) -> Unit.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.address

internal class StateSelector(private val viewModel: AddressFormViewModel) : (Int) -> Unit {
    override fun invoke(selectedIndex: Int) = viewModel.setSelectedState(selectedIndex)
}
