/*
 * Drives one bank-transfer payment from account provisioning to completion, and publishes each
 * step as a TransferPaymentState through a StateFlow. Construction immediately requests a virtual
 * account; once that succeeds, the session listens on the transfer's event channel, and each event
 * or user tap moves the state machine. ConfirmingPayment is backed by a ten-minute countdown that
 * leads to TakingLonger. Successful events, requery requests, resume and the sent-the-money tap
 * all go through one verification coroutine, which hands a successful charge to the host. The
 * three jobs (events, countdown, verification) are shared mutable state, and every new
 * provisioning cancels all of them first.
 */
package com.norbedor.android.ui.paymentchannels.transfer

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.paymentchannels.awaitSettledCharge
import com.norbedor.android.ui.utilities.CountdownTimer
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.isFatal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

/**
 * Owns the state machine for one prepared bank-transfer payment.
 *
 * State machine:
 * - Loading
 * - AwaitingPayment
 * - ConfirmingPayment
 * - TakingLonger
 * - DelayedConfirmation
 * - RefundInitiated
 * - Error
 */
internal class TransferSession(
    private val accessCodeData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val stringProvider: StringProvider,
    private val host: PaymentSessionHost,
    private val scope: CoroutineScope,
    /** Main, like the session's other jobs, so the timeout cannot race their state changes. */
    private val countdownDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
) {

    /**
     * Starts in Loading so currentDetails() returns null until an account is provisioned, which
     * turns detail-dependent actions into no-ops.
     */
    private val _state = MutableStateFlow<TransferPaymentState>(TransferPaymentState.Loading())
    val state: StateFlow<TransferPaymentState> = _state

    private val transactionId: Long = accessCodeData.id.toLong()
    /**
     * Falls back to false when the merchant settings or their bank-transfer block are absent, and
     * is passed unchanged to every charge request.
     */
    private val fulfilLateNotification: Boolean =
        accessCodeData.merchantChannelSettings?.bankTransfer?.fulfilLateNotification ?: false

    /** Banks available for selection — sourced from `channelOptions.bankTransfer`. */
    val availableBanks: List<String> = accessCodeData.channelOptions.bankTransfer ?: emptyList()
    val provider: BankTransferProvider = BankTransferProvider.resolve(accessCodeData.currency)

    /**
     * cancelTimers and cancelAll set these references to null when they cancel, so a null
     * reference means no such job is currently owned.
     */
    private var eventJob: Job? = null
    private var confirmationTimerJob: Job? = null
    private var requeryJob: Job? = null
    private var provisionJob: Job? = null

    val amount: String get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)
    val merchantName: String get() = accessCodeData.merchantName

    val currentBankSlug: String? get() = currentDetails()?.bankSlug

    init {
        provisionVirtualAccount(preferredProvider = null)
    }

    // --- User-driven actions --------------------------------------------------

    fun userTappedIveSentTheMoney() {
        // Moving to ConfirmingPayment first shows progress and starts the countdown if none is
        // owned, then verification runs against the server.
        transitionToConfirming(TransferPaymentState.ConfirmingPhase.WaitingForCredit)
        verifyAndCompleteIfSuccessful()
    }

    fun userTappedBackToAccountNumber() {
        // Only acts once details exist. Cancelling the timers here clears confirmationTimerJob and
        // any pending verification, so the next confirmation starts a fresh ten-minute countdown.
        val details = currentDetails() ?: return
        cancelTimers()
        _state.value = TransferPaymentState.AwaitingPayment(details)
    }

    fun userTappedGetHelp() {
        val current = _state.value
        // Only TakingLonger and DelayedConfirmation swap with each other, carrying the same
        // details; taps in any other state are ignored.
        if (current is TransferPaymentState.TakingLonger) {
            _state.value = TransferPaymentState.DelayedConfirmation(current.details)
        }
    }

    fun userTappedKeepWaiting() {
        val current = _state.value
        if (current is TransferPaymentState.DelayedConfirmation) {
            _state.value = TransferPaymentState.TakingLonger(current.details)
        }
    }

    fun userTappedChangePaymentMethod() {
        // Stops event collection before handing control back, so a late event cannot rewrite state
        // after the user has left this channel.
        cancelAll()
        host.onChangeChannel()
    }

    fun userSelectedBank(slug: String) {
        provisionVirtualAccount(preferredProvider = slug)
    }

    fun retry() {
        provisionVirtualAccount(preferredProvider = null)
    }

    /**
     * Reconnects transfer events when needed, then verifies the charge on resume.
     */
    fun onResumed() {
        // There is nothing to verify while loading or in error, and a refund outcome stays shown
        // on resume.
        if (currentDetails() == null) return
        if (_state.value is TransferPaymentState.RefundInitiated) return

        transactionRepository.reconnectEventsIfNeeded()
        verifyAndCompleteIfSuccessful()
    }

    // --- Provisioning ---------------------------------------------------------

    private fun provisionVirtualAccount(preferredProvider: String?) {
        // Cancelling the previous account's request, listener and jobs first keeps stale results
        // and events from acting on the newly requested account. Loading is set synchronously, so
        // details are unavailable until the request returns.
        cancelAll()
        _state.value = TransferPaymentState.Loading(
            message = stringProvider.getString(R.string.pstk_transfer_getting_account_details)
        )
        provisionJob = scope.launch {
            transactionRepository
                .chargeWithTransfer(transactionId, fulfilLateNotification, preferredProvider)
                .onSuccess { details ->
                    _state.value = TransferPaymentState.AwaitingPayment(details)
                    // Listening starts only after AwaitingPayment is published, so every event
                    // finds details to carry forward.
                    listenForEvents(details.eventChannel)
                }
                .onFailure(::handleFailure)
        }
    }

    // --- Event handling -------------------------------------------------------

    private fun listenForEvents(channelName: String) {
        // Only one channel is observed at a time, and a stream error is routed through
        // handleFailure rather than escaping the coroutine.
        eventJob?.cancel()
        eventJob = scope.launch {
            transactionRepository
                .observeTransferEvents(channelName)
                .catch { handleFailure(it) }
                .collect { processEvent(it) }
        }
    }

    private fun processEvent(event: TransferEvent) {
        // For example, CreditRequestReceived yields ConfirmingPayment(TransferOnTheWay), and a
        // later Pending keeps that phase because transitionToConfirming refuses to step back.
        // Unknown statuses only log and leave state unchanged.
        when (TransferStatus.from(event.status)) {
            TransferStatus.Success ->
                verifyAndCompleteIfSuccessful()
            TransferStatus.Pending,
            TransferStatus.CreditRequestPending ->
                transitionToConfirming(TransferPaymentState.ConfirmingPhase.WaitingForCredit)
            TransferStatus.CreditRequestReceived ->
                transitionToConfirming(TransferPaymentState.ConfirmingPhase.TransferOnTheWay)
            TransferStatus.CreditRequestRejected,
            TransferStatus.IncorrectAmountSent ->
                showRefundInitiated(event.message)
            TransferStatus.Requery ->
                // Re-query requested.
                verifyAndCompleteIfSuccessful()
            TransferStatus.Failed ->
                showError(event.message)
            TransferStatus.Unknown ->
                Logger.error(
                    IllegalStateException("Unexpected transfer status: ${event.status}")
                )
        }
    }

    private fun transitionToConfirming(phase: TransferPaymentState.ConfirmingPhase) {
        val current = _state.value
        // Blocks a step back from TransferOnTheWay to WaitingForCredit, whether it comes from an
        // event or the user's tap.
        if (current is TransferPaymentState.ConfirmingPayment &&
            current.phase == TransferPaymentState.ConfirmingPhase.TransferOnTheWay &&
            phase == TransferPaymentState.ConfirmingPhase.WaitingForCredit
        ) {
            return
        }

        // From Loading or Error there are no details, so the call does nothing.
        val details = currentDetails() ?: return
        _state.value = TransferPaymentState.ConfirmingPayment(details, phase)

        // Moving between phases keeps a running deadline rather than restarting it; a timer that
        // has run out or was cancelled by cancelTimers gives way to a fresh countdown.
        if (confirmationTimerJob?.isActive != true) {
            startConfirmationCountdown()
        }
    }

    private fun startConfirmationCountdown() {
        confirmationTimerJob = scope.launch(countdownDispatcher) {
            CountdownTimer()
                .start(CONFIRMATION_WINDOW_MS)
                .collectLatest { ms ->
                    if (ms == 0) {
                        val details = currentDetails()
                        // The state is checked again at zero so the timeout does not replace a
                        // refund, error or other state reached in the meantime.
                        if (_state.value is TransferPaymentState.ConfirmingPayment && details != null) {
                            _state.value = TransferPaymentState.TakingLonger(details)
                        }
                    }
                }
        }
    }

    private fun showRefundInitiated(message: String?) {
        cancelTimers()
        val copy = message
            ?: stringProvider.getString(R.string.pstk_transfer_refund_initiated_message)
        val details = currentDetails()

        // RefundInitiated needs details; without them the same message is shown as an Error.
        _state.value = if (details != null) {
            TransferPaymentState.RefundInitiated(details, copy)
        } else {
            TransferPaymentState.Error(copy)
        }
    }

    private fun verifyAndCompleteIfSuccessful() {
        // Only the latest verification may act on its result, so one already in flight is
        // cancelled.
        requeryJob?.cancel()
        requeryJob = scope.launch {
            val charge = transactionRepository.awaitSettledCharge(accessCodeData.accessCode)
            // A null result leaves the current state untouched.
            if (charge == null) {
                return@launch
            }
            if (charge.status == TransactionStatus.Success) {
                completeWith(charge)
            } else {
                // Any settled non-success status becomes an Error, using the charge message first,
                // then its display text, then the generic string inside showError.
                showError(charge.message ?: charge.displayText)
            }
        }
    }

    private fun showError(message: String?) {
        cancelTimers()
        _state.value = TransferPaymentState.Error(
            message ?: stringProvider.getString(R.string.pstk_generic_error_msg)
        )
    }

    // --- Completion / failure -------------------------------------------------

    private fun completeWith(charge: Charge) {
        // Everything is cancelled before the host is told, so no listener or timer can change
        // state after completion.
        cancelAll()
        host.onCharged(charge)
    }

    private fun handleFailure(error: Throwable) {
        Logger.error(error, error.message ?: "")
        cancelTimers()
        // A non-fatal PaystackError shows its own message and does not involve the host, so the
        // user can retry. Every other error shows the generic message and is also reported to the
        // host.
        if (error is PaystackError && !error.isFatal()) {
            _state.value = TransferPaymentState.Error(error.message)
            return
        }

        _state.value = TransferPaymentState.Error(
            stringProvider.getString(R.string.pstk_generic_error_msg)
        )
        host.onSessionError(error)
    }

    /**
     * The when has no else branch, so adding a state forces a decision here about whether it
     * carries details.
     */
    private fun currentDetails(): TransferDetails? = when (val s = _state.value) {
        is TransferPaymentState.AwaitingPayment -> s.details
        is TransferPaymentState.ConfirmingPayment -> s.details
        is TransferPaymentState.TakingLonger -> s.details
        is TransferPaymentState.DelayedConfirmation -> s.details
        is TransferPaymentState.RefundInitiated -> s.details
        is TransferPaymentState.Loading, is TransferPaymentState.Error -> null
    }

    /**
     * Leaves the event listener running, so events are still processed after an error or refund.
     */
    private fun cancelTimers() {
        confirmationTimerJob?.cancel(); confirmationTimerJob = null
        requeryJob?.cancel(); requeryJob = null
    }

    private fun cancelAll() {
        cancelTimers()
        eventJob?.cancel(); eventJob = null
        provisionJob?.cancel(); provisionJob = null
    }

    companion object {
        /**
         * 10 × 60 × 1000 = 600,000 ms, a ten-minute window.
         */
        private const val CONFIRMATION_WINDOW_MS = 10 * 60 * 1000
    }
}
