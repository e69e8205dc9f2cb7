/*
 * Wraps the form's submit in a no-argument function that calls the view model's submit on every
 * invocation.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.address

internal class SubmitAction(private val viewModel: AddressFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.submit()
}
