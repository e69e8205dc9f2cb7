/*
 * Drives a Capitec Pay payment from identifier entry to a final charge or error, publishing each
 * step as a CapitecPayPaymentState through a StateFlow. A successful authentication starts two
 * watchers at once: a countdown over the approval window and a realtime event listener. When the
 * countdown reaches zero, a bounded requery loop takes over. Every terminal outcome goes through
 * completeWith or showError. These share the isResolved flag, so only the first outcome takes
 * effect, and they cancel all six job fields. Only retry and userTappedChangePaymentMethod reset
 * that flag.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay

import androidx.annotation.VisibleForTesting
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.CapitecCharge
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.paymentchannels.capitecpay.validation.maxLength
import com.norbedor.android.ui.paymentchannels.transfer.TransferStatus
import com.norbedor.android.ui.utilities.CountdownTimer
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.isFatal
import com.norbedor.android.ui.utilities.StringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

/**
 * Screen-level state holder for the Capitec Pay flow. The user picks an
 * identifier type, enters the value, and authenticates; the customer then
 * approves the payment, which is confirmed through realtime events or, once
 * the approval window runs out, through periodic requeries.
 *
 * Dependencies are plain constructor params; all work runs in the given
 * [CoroutineScope].
 */
internal class CapitecPaySession(
    private val accessCodeData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val stringProvider: StringProvider,
    private val host: PaymentSessionHost,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow<CapitecPayPaymentState>(CapitecPayPaymentState.IdentifierEntry())
    val state: StateFlow<CapitecPayPaymentState> = _state
    /**
     * Formatted again on every read from the access code's amount and currency.
     */
    val amount: String get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    /**
     * Each job field holds at most one coroutine of its kind. Every launcher cancels the previous
     * job before replacing it, and cancelAll cancels and clears them all.
     */
    private var authenticateJob: Job? = null
    private var countdownJob: Job? = null
    private var eventJob: Job? = null
    private var requeryLoopJob: Job? = null
    private var immediateRequeryJob: Job? = null
    private var verifyJob: Job? = null

    // Snapshot of the most recent valid IdentifierEntry before it advanced to
    // AwaitingApproval / Error. Lets retry() return to a usable identifier-
    // entry state (AwaitingApproval.details holds only the auth response, not
    // the customer-entered identifier value/type).
    private var lastEntry: CapitecPayPaymentState.IdentifierEntry = CapitecPayPaymentState.IdentifierEntry()

    /**
     * Set by the first call to completeWith or showError. Any later outcome, such as a late event
     * after an error, is then ignored.
     */
    private var isResolved = false

    fun onIdentifierSelected(identifier: CapitecPayIdentifier) {
        // Input arriving outside the identifier-entry state is dropped silently.
        val current = _state.value as? CapitecPayPaymentState.IdentifierEntry ?: return
        // Re-selecting the current type keeps the value already typed.
        if (current.identifier == identifier) return
        // Clear the entered value when the identifier type changes.
        _state.value = current.copy(identifier = identifier, identifierValue = "")
    }

    fun onIdentifierValueChanged(value: String) {
        val current = _state.value as? CapitecPayPaymentState.IdentifierEntry ?: return
        // Non-digits are removed and the result is cut to the current type's length limit. For
        // example, "12-34 5" becomes "12345", and a limit of 3 leaves "123".
        val digitsOnly = value.filter { it.isDigit() }
        val maxLength = current.identifier.maxLength
        val sanitised = digitsOnly.take(maxLength)
        _state.value = current.copy(identifierValue = sanitised)
    }

    fun submitIdentifier() {
        val current = _state.value as? CapitecPayPaymentState.IdentifierEntry ?: return
        // Blocks invalid values and double submits while a request is in flight.
        if (!current.isIdentifierValid() || current.isProcessing) return
        // Snapshot the entry before it is marked as processing, so retry()
        // can restore it.
        lastEntry = current.copy(isProcessing = false)
        _state.value = current.copy(isProcessing = true)
        authenticateJob?.cancel()
        // A failure leaves the Error state with isResolved set. Only retry or changing the payment
        // method reopens entry.
        authenticateJob = scope.launch {
            transactionRepository
                .authenticateCapitecPay(
                    identifier = current.identifier,
                    identifierValue = current.identifierValue,
                    transactionId = accessCodeData.id,
                    encryptionKey = accessCodeData.encryptionKey,
                ).onSuccess { authResponse ->
                    _state.value = CapitecPayPaymentState.AwaitingApproval(
                        details = authResponse,
                        remainingSeconds = authResponse.timeToLive,
                    )
                    // timeToLive is taken in seconds here and converted to milliseconds by the
                    // countdown.
                    startApprovalCountdown(authResponse.timeToLive)
                    listenForEvents(authResponse.eventChannel)
                }.onFailure { throwable ->
                    handleFailure(throwable)
                }
        }
    }

    fun userTappedApprovedThePayment() {
        // Triggers one extra requery on demand. A failed request is only logged, and a
        // non-terminal status leaves the state unchanged.
        immediateRequeryJob?.cancel()
        immediateRequeryJob =
            scope.launch {
                transactionRepository
                    .requeryCapitecPay(accessCodeData.reference)
                    .onFailure { error -> Logger.error(error, error.message.orEmpty()) }
                    .getOrNull()
                    ?.let { charge ->
                        resolveIfTerminal(charge)
                    }
            }
    }

    fun userTappedChangePaymentMethod() {
        // Jobs are cancelled before the state is reset, so a stale coroutine cannot overwrite the
        // fresh IdentifierEntry.
        cancelAll()
        isResolved = false
        _state.value = CapitecPayPaymentState.IdentifierEntry()
        host.onChangeChannel()
    }

    fun retry() {
        cancelAll()
        isResolved = false
        // Return to the snapshotted IdentifierEntry rather than `Error`.
        // `Error` only carries a message string (no identifier payload), so
        // we cannot rebuild a usable form from it.
        _state.value = lastEntry
    }

    private fun startApprovalCountdown(timeToLiveSeconds: Int) {
        countdownJob?.cancel()
        countdownJob =
            scope.launch {
                // Seconds are converted to milliseconds, so a timeToLive of 60 runs the timer for
                // 60000 ms.
                CountdownTimer()
                    .start(timeToLiveSeconds * MILLIS_PER_SECOND)
                    .collectLatest { millisecondsLeft ->
                        val current = _state.value
                        // Ticks are ignored once the state has moved on, for example to Error
                        // after a failed event.
                        if (current !is CapitecPayPaymentState.AwaitingApproval) return@collectLatest
                        // Integer division floors the value: 45500 ms left shows as 45 seconds.
                        _state.value = current.copy(remainingSeconds = millisecondsLeft / MILLIS_PER_SECOND)
                        // On expiry the screen switches to Requerying and polling begins. The
                        // requery loop runs in its own job, separate from the countdown.
                        if (millisecondsLeft == 0) {
                            _state.value = CapitecPayPaymentState.Requerying(current.details)
                            startRequeryLoop()
                        }
                    }
            }
    }

    private fun listenForEvents(channelName: String) {
        eventJob?.cancel()
        eventJob =
            scope.launch {
                // catch only logs and ends the flow. Once it does, realtime updates stop, and the
                // countdown followed by the requery loop remains the fallback.
                transactionRepository
                    .observeCapitecPayEvents(channelName)
                    .catch { error ->
                        Logger.error(error, error.message.orEmpty())
                    }.collect { event ->
                        processEvent(event)
                    }
            }
    }

    private fun processEvent(event: RedirectAuthResponse) {
        when (event.status) {
            // A success event is not trusted on its own; it is confirmed through
            // checkPendingCharge first. A failed event shows the event's message, falling back to
            // the default unconfirmed text when that message is null.
            TransactionStatus.Success -> verifyAndCompleteIfSuccessful()
            TransactionStatus.Failed -> showError(event.message)
            else -> Logger.info("Capitec Pay: non-terminal status ${event.status}")
        }
    }

    @VisibleForTesting
    internal fun startRequeryLoop() {
        requeryLoopJob?.cancel()
        requeryLoopJob =
            scope.launch {
                // Waits before every attempt, so the first requery happens 10 s after the loop
                // starts. The 18 attempts span about 180 s in total.
                repeat(REQUERY_MAX_ATTEMPTS) {
                    delay(REQUERY_INTERVAL_MS)
                    transactionRepository
                        .requeryCapitecPay(accessCodeData.reference)
                        .onSuccess { charge ->
                            if (resolveIfTerminal(charge)) return@launch
                        }.onFailure { error ->
                            Logger.error(error, error.message.orEmpty())
                        }
                }
                // Reached only after every attempt came back non-terminal or failed.
                reportUnconfirmed()
            }
    }

    private fun verifyAndCompleteIfSuccessful() {
        verifyJob?.cancel()
        verifyJob =
            scope.launch {
                confirmAndComplete()
            }
    }

    /**
     * Verifies the outcome via [TransactionRepository.checkPendingCharge].
     * Returns `true` once the charge is confirmed successful.
     */
    private suspend fun confirmAndComplete(): Boolean {
        val charge =
            transactionRepository
                .checkPendingCharge(accessCodeData.accessCode)
                .onFailure { error -> Logger.error(error, error.message.orEmpty()) }
                .getOrNull()
        // Any other status, or a failed check, returns false and changes no state, so the caller
        // keeps waiting.
        if (charge != null && charge.status == TransactionStatus.Success) {
            completeWith(charge)
            return true
        }
        return false
    }

    /**
     * Maps a [CapitecCharge] status through [TransferStatus.from] and routes:
     * `Success` -> completion via [confirmAndComplete]; `Failed` -> terminal
     * error; otherwise non-terminal (`false`, keep waiting). Returns whether
     * the status was terminal.
     */
    private suspend fun resolveIfTerminal(charge: CapitecCharge): Boolean =
        when (TransferStatus.from(charge.status)) {
            // Mapped Success is only terminal if the verification call confirms it.
            TransferStatus.Success -> confirmAndComplete()
            TransferStatus.Failed -> {
                // Null selects the default unconfirmed message inside showError.
                showError(null)
                true
            }
            else -> false
        }

    private fun completeWith(charge: Charge) {
        if (isResolved) return
        isResolved = true
        // This may cancel the coroutine running this very call. Because no suspension point
        // follows, host.onCharged still runs.
        cancelAll()
        host.onCharged(charge)
    }

    private fun showError(message: String?) {
        if (isResolved) return
        isResolved = true
        cancelAll()
        // The message falls back to the unconfirmed string whenever the caller passes null.
        _state.value =
            CapitecPayPaymentState.Error(
                message = message ?: stringProvider.getString(R.string.pstk_capitec_pay_unconfirmed),
            )
    }

    private fun reportUnconfirmed() {
        // Checked before showError sets isResolved. This keeps the host from getting a second
        // session error after another outcome has already won.
        if (isResolved) return
        val message = stringProvider.getString(R.string.pstk_capitec_pay_unconfirmed)
        showError(message)
        // The host is told in addition to the inline Error state.
        host.onSessionError(PaystackError(message = message))
    }

    // Non-fatal Paystack errors render inline via `Error` so the user can
    // retry; any other error also goes to `onSessionError`.
    private fun handleFailure(throwable: Throwable) {
        Logger.error(throwable, throwable.message.orEmpty())
        // A non-fatal PaystackError shows its own message inline. Anything else shows the generic
        // message and is also reported to the host.
        if (throwable is PaystackError && !throwable.isFatal()) {
            showError(throwable.message)
        } else {
            showError(stringProvider.getString(R.string.pstk_generic_error_msg))
            host.onSessionError(throwable)
        }
    }

    private fun cancelAll() {
        authenticateJob?.cancel()
        authenticateJob = null
        countdownJob?.cancel()
        countdownJob = null
        eventJob?.cancel()
        eventJob = null
        requeryLoopJob?.cancel()
        requeryLoopJob = null
        immediateRequeryJob?.cancel()
        immediateRequeryJob = null
        // Clearing the fields to null lets a later launch start without cancelling a job that has
        // already finished.
        verifyJob?.cancel()
        verifyJob = null
    }

    private companion object {
        /**
         * Used both to turn timeToLive seconds into timer milliseconds and to turn the remaining
         * milliseconds back into displayed seconds.
         */
        const val MILLIS_PER_SECOND = 1000
        /**
         * With the 10 s interval below, this caps polling at roughly three minutes after the
         * approval window expires.
         */
        const val REQUERY_MAX_ATTEMPTS = 18
        const val REQUERY_INTERVAL_MS = 10_000L
    }
}
