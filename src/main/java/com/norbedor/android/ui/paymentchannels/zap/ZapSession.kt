/*
 * Runs one Zap payment as a state machine published through a StateFlow of ZapPaymentState.
 * Creating the session immediately requests a mandate from the repository. On success it shows
 * AwaitingPayment, starts a five-minute countdown and collects events from the returned channel.
 * Events, a status query on resume, the timer and failures then move the state to Confirming,
 * Error or SessionExpired, or hand a charge to the host. The three jobs and the isResolved flag
 * are shared across these paths, and cancelAll runs before each terminal transition so that
 * leftover work cannot overwrite the result.
 */
package com.norbedor.android.ui.paymentchannels.zap

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.ZapDetails
import com.norbedor.android.ui.paymentchannels.awaitSettledCharge
import com.norbedor.android.ui.paymentchannels.transfer.TransferStatus
import com.norbedor.android.ui.utilities.CountdownTimer
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.isFatal
import com.norbedor.android.ui.utilities.StringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch

/**
 * Owns a [StateFlow] of [ZapPaymentState] that represents the current state of a Zap payment.
 * It is independent of Android UI components.
 */
internal class ZapSession(
    private val accessCodeData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val stringProvider: StringProvider,
    private val host: PaymentSessionHost,
    /** Owns all coroutines started by this session. */
    private val scope: CoroutineScope,
) {
    /**
     * Starts as Loading with no message; provisionMandate sets the message right away.
     */
    private val _state = MutableStateFlow<ZapPaymentState>(ZapPaymentState.Loading())
    val state: StateFlow<ZapPaymentState> get() = _state

    /**
     * toLong throws if the id is not a decimal number, so in that case the constructor fails.
     */
    private val transactionId = accessCodeData.id.toLong()
    /**
     * The email is sent as the wallet identifier in chargeWithZap.
     */
    private val walletId = accessCodeData.email
    /**
     * Null when the access code data has no Zap bank; provisionMandate turns that into a failure.
     */
    private val zapBankId = accessCodeData.zapBankId()

    private var countdownJob: Job? = null
    private var eventJob: Job? = null
    private var checkJob: Job? = null
    private var chargeJob: Job? = null
    /**
     * Makes the first outcome win, whether it comes from an event, the resume query or a failed
     * event. provisionMandate resets it so a retry can resolve again.
     */
    private var isResolved = false

    init {
        // Runs after the properties above are initialised, because init blocks run in declaration
        // order; amount is a getter with no backing field.
        provisionMandate()
    }

    /**
     * Formatted again on every read.
     */
    val amount get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    /**
     * Stops all work of this session and asks the host to switch to another payment channel.
     */
    fun userTappedChangePaymentMethod() {
        // Jobs are cancelled first so no tick or event changes the state after the host switches
        // channels.
        cancelAll()
        host.onChangeChannel()
    }

    /**
     * Restarts the whole flow, including a fresh 300-second window.
     */
    fun retry() = provisionMandate()

    /**
     * Called when the sheet resumes (e.g. returning from the Zap wallet). Re-queries
     * the transaction status as a fallback.
     */
    fun onResumed() {
        // Guard: only act if the mandate is already set up.
        currentDetails() ?: return
        transactionRepository.reconnectEventsIfNeeded()
        // Replace any existing resume-query so rapid onResume calls don't stack.
        checkJob?.cancel()
        // If awaitSettledCharge returns null, nothing happens and events or the timer decide the
        // outcome.
        checkJob = scope.launch {
            // Wait for a settled charge rather than relying only on websocket events.
            val charge = transactionRepository.awaitSettledCharge(accessCodeData.accessCode) ?: return@launch
            if (charge.status == TransactionStatus.Success) {
                // isResolved stops this from reporting a second time when a success event has
                // already completed the session.
                completeWith(charge)
            } else {
                showError(charge.message ?: charge.displayText)
            }
        }
    }

    private fun provisionMandate() {
        // Clears jobs from an earlier attempt so their ticks or events cannot reach the new
        // attempt.
        cancelAll()
        isResolved = false

        // Fail when the access code data has no Zap bank entry.
        val bankId = zapBankId
            ?: return handleFailure(IllegalStateException("No Zap entry in supported_banks"))

        _state.value = ZapPaymentState.Loading(
            stringProvider.getString(R.string.pstk_zap_getting_payment_details),
        )

        chargeJob = scope.launch {
            transactionRepository.chargeWithZap(bankId, transactionId, walletId)
                .onSuccess { details ->
                    _state.value = ZapPaymentState.AwaitingPayment(details, MANDATE_WINDOW_SECONDS)
                    startMandateCountdown()
                    listenForEvents(details.eventChannel)
                }
                .onFailure { handleFailure(it) }
        }
    }

    /**
     * Counts down the [MANDATE_WINDOW_SECONDS]-second authorisation window.
     * When the window expires the session transitions to [ZapPaymentState.SessionExpired].
     * The [currentDetails] guard prevents a stale timer from overwriting a state without details.
     */
    private fun startMandateCountdown() {
        countdownJob?.cancel()
        countdownJob = scope.launch {
            // The window is 300 × 1000 = 300000 ms. remaining is divided by 1000 with integer
            // division, so 299500 shows as 299 seconds.
            CountdownTimer().start(MANDATE_WINDOW_SECONDS * MILLIS_PER_SECOND).collect { remaining ->
                val snapshot = _state.value
                // Ignore the tick if the session has moved to a loading, error or expired state
                // so a stale tick can't overwrite it.
                currentDetails() ?: return@collect
                if (remaining == 0) {
                    // This also cancels the coroutine running this block, but the next assignment
                    // still runs because nothing suspends in between.
                    cancelAll()
                    _state.value = ZapPaymentState.SessionExpired
                } else if (snapshot is ZapPaymentState.AwaitingPayment) {
                    // During Confirming, ticks change nothing, but the session still expires at
                    // zero.
                    _state.value = snapshot.copy(remainingSeconds = remaining / MILLIS_PER_SECOND)
                }
            }
        }
    }

    private fun listenForEvents(channelName: String) {
        eventJob?.cancel()
        eventJob = scope.launch {
            // Upstream errors go to handleFailure, which ends the session rather than retrying the
            // stream.
            transactionRepository.observeZapEvents(channelName)
                .catch { handleFailure(it) }
                .collect { processEvent(it) }
        }
    }

    private fun processEvent(event: TransferEvent) {
        when (TransferStatus.from(event.status)) {
            TransferStatus.Success -> completeWith(chargeFromEvent(event))
            TransferStatus.Pending,
            TransferStatus.CreditRequestPending,
            TransferStatus.CreditRequestReceived,
            -> showConfirming()
            // A null message falls back to the generic error text in showError.
            TransferStatus.Failed -> showError(event.message)
            else -> Logger.error(IllegalStateException("Unhandled Zap status: ${event.status}"))
        }
    }

    private fun showConfirming() {
        // Pending events that arrive after an error or expiry are ignored because those states
        // carry no details.
        val details = currentDetails() ?: return
        _state.value = ZapPaymentState.Confirming(details)
    }

    private fun showError(message: String?) {
        if (isResolved) return
        isResolved = true
        cancelAll()
        _state.value = ZapPaymentState.Error(message ?: stringProvider.getString(R.string.pstk_generic_error_msg))
    }

    /**
     * The event carries only a message, so the amount, currency and reference come from the access
     * code data.
     */
    private fun chargeFromEvent(event: TransferEvent) = Charge(
        TransactionStatus.Success,
        accessCodeData.amount,
        accessCodeData.currency,
        accessCodeData.reference,
        null,
        null,
        event.message,
        null,
    )

    private fun completeWith(charge: Charge) {
        if (isResolved) return
        isResolved = true
        cancelAll()
        host.onCharged(charge)
    }

    private fun handleFailure(error: Throwable) {
        // Unlike showError and completeWith, this neither checks nor sets isResolved.
        Logger.error(error, error.message ?: "")
        cancelAll()
        // Recoverable backend errors show their own message without notifying the host.
        if (error is PaystackError && !error.isFatal) {
            _state.value = ZapPaymentState.Error(
                message = error.message,
            )
            return
        }

        // Fatal and unexpected errors transition to full-screen error state and notify the host.
        _state.value = ZapPaymentState.Error(
            message = stringProvider.getString(R.string.pstk_generic_error_msg),
        )
        // Only fatal and non-Paystack errors reach the host.
        host.onSessionError(error)
    }

    /**
     * The when has no else branch, so adding a new state forces an explicit choice here.
     */
    private fun currentDetails(): ZapDetails? = when (val snapshot = _state.value) {
        is ZapPaymentState.AwaitingPayment -> snapshot.details
        is ZapPaymentState.Confirming -> snapshot.details
        is ZapPaymentState.Loading,
        is ZapPaymentState.SessionExpired,
        is ZapPaymentState.Error,
        -> null
    }

    private fun cancelAll() {
        // also runs on the result of the safe call even when it is null, so each field is always
        // null afterwards.
        countdownJob?.cancel().also { countdownJob = null }
        eventJob?.cancel().also { eventJob = null }
        checkJob?.cancel().also { checkJob = null }
        chargeJob?.cancel().also { chargeJob = null }
    }

    private companion object {
        const val MILLIS_PER_SECOND = 1_000
        const val MANDATE_WINDOW_SECONDS = 300
    }
}
