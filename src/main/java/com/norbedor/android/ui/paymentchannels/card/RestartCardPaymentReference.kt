/*
 * Forwards each no-argument invoke to the bound view model's restartCardPayment.
 */
package com.norbedor.android.ui.paymentchannels.card

private class RestartCardPaymentReference(initialViewModel: CardPaymentViewModel) :
    Function0<Unit> by initialViewModel::restartCardPayment
