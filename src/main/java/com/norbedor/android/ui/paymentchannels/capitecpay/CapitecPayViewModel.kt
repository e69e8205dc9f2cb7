package com.norbedor.android.ui.paymentchannels.capitecpay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.CapitecCharge
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.paymentchannels.capitecpay.validation.maxLength
import com.norbedor.android.ui.paymentchannels.transfer.TransferStatus
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.isFatal
import com.norbedor.android.ui.utilities.StringProvider

import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

internal class CapitecPayViewModel(
    private val accessCodeData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val onPaymentComplete: (Charge) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val onChangePaymentChannel: () -> Unit,
    private val stringProvider: StringProvider
) : ViewModel() {

    private val _state = MutableStateFlow<CapitecPayPaymentState>(CapitecPayPaymentState.IdentifierEntry())
    val state: StateFlow<CapitecPayPaymentState>
        get() = _state

    val amount: String
        get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    // One job per long-running activity so each is cancelled and restarted in isolation.
    private var authenticateJob: Job? = null
    private var countdownJob: Job? = null
    private var eventJob: Job? = null
    private var requeryLoopJob: Job? = null
    private var immediateRequeryJob: Job? = null
    private var verifyJob: Job? = null

    // The last identifier entry state, retained so Retry can return the user to it.
    private var lastEntry: CapitecPayPaymentState.IdentifierEntry = CapitecPayPaymentState.IdentifierEntry()

    // Guards against completing the flow twice when multiple signals (event channel + requery) race.
    private var isResolved = false

    // region User input

    fun onIdentifierSelected(identifier: CapitecPayIdentifier) {
        val current = _state.value as? CapitecPayPaymentState.IdentifierEntry ?: return
        if (current.identifier == identifier) return
        _state.value = current.copy(identifier = identifier, identifierValue = "")
    }

    fun onIdentifierValueChanged(value: String) {
        val current = _state.value as? CapitecPayPaymentState.IdentifierEntry ?: return
        // Keep digits only and cap input to each identifier's maximum length as the user types.
        val maxLength = current.identifier.maxLength
        val filtered = value.filter { it.isDigit() }.take(maxLength)
        _state.value = current.copy(identifierValue = filtered)
    }

    fun submitIdentifier() {
        val current = _state.value as? CapitecPayPaymentState.IdentifierEntry ?: return
        if (!current.isIdentifierValid() || current.isProcessing) return

        // Snapshot the entry (not processing) so Retry returns to a clean, editable form.
        lastEntry = current.copy(isProcessing = false)
        _state.value = current.copy(isProcessing = true)

        authenticateJob?.cancel()
        authenticateJob = viewModelScope.launch {
            transactionRepository
                .authenticateCapitecPay(
                    identifier = current.identifier,
                    identifierValue = current.identifierValue,
                    transactionId = accessCodeData.id,
                    encryptionKey = accessCodeData.encryptionKey
                )
                .onSuccess { details ->
                    _state.value = CapitecPayPaymentState.AwaitingApproval(
                        details = details,
                        remainingSeconds = details.timeToLive
                    )
                    startApprovalCountdown(details.timeToLive)
                    listenForEvents(details.eventChannel)
                }
                .onFailure { handleFailure(it) }
        }
    }

    fun userTappedApprovedThePayment() {
        // The user has approved in the Capitec app — kick off an immediate requery instead
        // of waiting out the first interval of the automatic polling loop. Repeat taps are
        // coalesced since a new requery cancels any in flight. A non-terminal result
        // (e.g. not yet charged) is simply ignored — the background loop keeps polling.
        immediateRequeryJob?.cancel()
        immediateRequeryJob = viewModelScope.launch {
            transactionRepository.requeryCapitecPay(accessCodeData.reference)
                .onFailure { Logger.error(it, it.message ?: "") }
                .getOrNull()
                ?.let { resolveIfTerminal(it) }
        }
    }

    fun userTappedChangePaymentMethod() {
        cancelAll()
        isResolved = false
        _state.value = CapitecPayPaymentState.IdentifierEntry()
        onChangePaymentChannel()
    }

    fun retry() {
        // Reset to the entry form carrying over the previously selected identifier type and
        // value, so the user can correct a typo and resubmit rather than starting over.
        cancelAll()
        isResolved = false
        _state.value = lastEntry
    }

    // endregion

    // region Countdown

    private fun startApprovalCountdown(timeToLiveSeconds: Int) {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Poll for the outcome in the background while the approval window counts down.
            startRequeryLoop()
            var remaining = timeToLiveSeconds
            while (remaining > 0) {
                delay(MILLIS_PER_SECOND.toLong())
                remaining--
                val current = _state.value as? CapitecPayPaymentState.AwaitingApproval ?: return@launch
                _state.value = current.copy(remainingSeconds = remaining)
            }
        }
    }

    // endregion

    // region Event-channel

    private fun listenForEvents(channelName: String) {
        eventJob?.cancel()
        eventJob = viewModelScope.launch {
            transactionRepository.observeCapitecPayEvents(channelName)
                .catch { error ->
                    Logger.error(error, error.message ?: "")
                    // Swallow the channel error — the requery loop is still running as
                    // a fallback and will resolve the flow.
                }
                .collect { event ->
                    processEvent(event)
                }
        }
    }

    private fun processEvent(event: RedirectAuthResponse) {
        when (event.status) {
            TransactionStatus.Success -> verifyAndCompleteIfSuccessful()
            TransactionStatus.Failed -> showError(event.message)
            else -> Logger.info("Capitec Pay: non-terminal status ${event.status}")
        }
    }

    // endregion

    // region Requery

    private fun startRequeryLoop() {
        requeryLoopJob?.cancel()
        requeryLoopJob = viewModelScope.launch {
            repeat(REQUERY_MAX_ATTEMPTS) {
                delay(REQUERY_INTERVAL_MS)
                val resolved = transactionRepository
                    .requeryCapitecPay(accessCodeData.reference)
                    .onFailure { Logger.error(it, it.message ?: "") }
                    .fold(
                        onSuccess = { resolveIfTerminal(it) },
                        onFailure = { false }
                    )
                if (resolved) return@launch
            }
            reportUnconfirmed()
        }
    }

    private fun verifyAndCompleteIfSuccessful() {
        verifyJob?.cancel()
        verifyJob = viewModelScope.launch { confirmAndComplete() }
    }

    private suspend fun confirmAndComplete(): Boolean {
        return transactionRepository.checkPendingCharge(accessCodeData.accessCode)
            .onFailure { Logger.error(it, it.message ?: "") }
            .getOrNull()
            ?.let { charge ->
                if (charge.status == TransactionStatus.Success) {
                    completeWith(charge)
                    true
                } else false
            } ?: false
    }

    private suspend fun resolveIfTerminal(charge: CapitecCharge): Boolean {
        return when (TransferStatus.from(charge.status)) {
            TransferStatus.Success -> confirmAndComplete()
            TransferStatus.Failed -> {
                showError(null)
                true
            }

            else -> false
        }
    }

    // endregion

    // region Transitions

    private fun completeWith(charge: Charge) {
        if (isResolved) return
        isResolved = true
        cancelAll()
        onPaymentComplete(charge)
    }

    private fun showError(message: String?) {
        if (isResolved) return
        isResolved = true
        cancelAll()
        _state.value = CapitecPayPaymentState.Error(
            message ?: stringProvider.getString(R.string.pstk_capitec_pay_unconfirmed)
        )
    }

    private fun reportUnconfirmed() {
        if (isResolved) return
        val msg = stringProvider.getString(R.string.pstk_capitec_pay_unconfirmed)
        showError(msg)
        onError(PaystackError(msg))
    }

    private fun handleFailure(error: Throwable) {
        Logger.error(error, error.message ?: "")
        // For non-fatal errors, show the server-supplied detail so the user can understand
        // what went wrong. For fatal errors use the generic localised message and report it.
        if (error is PaystackError && !error.isFatal()) {
            showError(error.message)
        } else {
            showError(stringProvider.getString(R.string.pstk_generic_error_msg))
            onError(error)
        }
    }

    private fun cancelAll() {
        authenticateJob?.cancel(); authenticateJob = null
        countdownJob?.cancel(); countdownJob = null
        eventJob?.cancel(); eventJob = null
        requeryLoopJob?.cancel(); requeryLoopJob = null
        immediateRequeryJob?.cancel(); immediateRequeryJob = null
        verifyJob?.cancel(); verifyJob = null
    }

    // endregion

    private companion object {
        const val MILLIS_PER_SECOND = 1000
        const val REQUERY_INTERVAL_MS = 10_000L
        const val REQUERY_MAX_ATTEMPTS = 18
    }
}
