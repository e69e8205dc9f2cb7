/*
 * Forwards each invoke with a 3DS result to the bound view model's process3dsResponse.
 */
package com.norbedor.android.ui.paymentchannels.card

private class ThreeDsResponseReference(initialViewModel: CardPaymentViewModel) :
    Function1<Result<Any>, Unit> by initialViewModel::process3dsResponse
