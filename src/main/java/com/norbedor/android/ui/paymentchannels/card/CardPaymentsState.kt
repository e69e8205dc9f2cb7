/*
 * Lists the steps of a card payment, from card details and PIN through various authentication
 * checks to pending or error; being sealed, a when over it can be exhaustive.
 */
package com.norbedor.android.ui.paymentchannels.card

sealed class CardPaymentsState {
    object CardDetails : CardPaymentsState()

    object CardPin : CardPaymentsState()

    /**
     * An Error built with only a message counts as not recoverable.
     */
    data class Error(val message: String, val isRecoverable: Boolean = false) :
        CardPaymentsState()

    object DateOfBirthAuthentication : CardPaymentsState()

    data class AddressAuthentication(val countryCode: String) : CardPaymentsState()

    object PhoneNumberAuth : CardPaymentsState()

    /**
     * Instruction is nullable, so an OTP step may carry no text.
     */
    data class OtpAuth(val instruction: String?) : CardPaymentsState()

    data class RedirectAuth(val authUrl: String) : CardPaymentsState()

    object Pending : CardPaymentsState()
}
