/*
 * Forwards each invoke with a charge result to the constructor's view model's
 * processCardChargeResponse.
 */
package com.norbedor.android.ui.paymentchannels.card

private class CardChargeResponseReference(initialViewModel: CardPaymentViewModel) :
    Function1<Result<Any>, Unit> by initialViewModel::processCardChargeResponse
