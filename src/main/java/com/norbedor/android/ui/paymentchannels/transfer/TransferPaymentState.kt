package com.norbedor.android.ui.paymentchannels.transfer

import com.norbedor.android.ui.models.TransferDetails

/**
 * Lifecycle of the bank-transfer payment channel.
 *
 * - [Loading]: account details not yet on screen.
 * - [AwaitingPayment]: account details shown, waiting for the payer to send the transfer.
 * - [ConfirmingPayment]: waiting on confirmation of the transfer, in one of the [ConfirmingPhase]s.
 * - [TakingLonger]: confirmation is taking longer than expected.
 * - [DelayedConfirmation]: confirmation is delayed.
 * - [RefundInitiated]: a refund was initiated, with a message for the payer.
 * - [Error]: the transaction failed.
 */
sealed class TransferPaymentState {

    /** Account details not yet rendered; [message] optionally replaces the default loading copy. */
    data class Loading(val message: String? = null) : TransferPaymentState()

    /**
     * From here on, every state except Error carries the TransferDetails.
     */
    data class AwaitingPayment(val details: TransferDetails) : TransferPaymentState()

    data class ConfirmingPayment(
        val details: TransferDetails,
        val phase: ConfirmingPhase,
    ) : TransferPaymentState()

    data class TakingLonger(val details: TransferDetails) : TransferPaymentState()

    data class DelayedConfirmation(val details: TransferDetails) : TransferPaymentState()

    /**
     * Unlike Loading's optional message, this message is required.
     */
    data class RefundInitiated(
        val details: TransferDetails,
        val message: String,
    ) : TransferPaymentState()

    /**
     * Holds only a message; no TransferDetails travel with this state.
     */
    data class Error(val message: String) : TransferPaymentState()

    /**
     * Phases of ConfirmingPayment; no other state carries one.
     */
    enum class ConfirmingPhase { WaitingForCredit, TransferOnTheWay }
}
