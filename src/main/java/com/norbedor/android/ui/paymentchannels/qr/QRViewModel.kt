package com.norbedor.android.ui.paymentchannels.qr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.QRDetails
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.isFatal
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Drives the QR code payment flow. Generates a QR code for the chosen
 * channel, listens on the returned event channel for the payment
 * outcome, and verifies the charge once a success event arrives.
 *
 * Lifecycle:
 *   generate() → AwaitingScan(details)
 *     └─ event "success" or "Completed payment" tap → pending charge check
 *         ├─ status == success → onPaymentComplete (terminal)
 *         ├─ status == failed  → Error (terminal)
 *         └─ anything else     → AwaitingScan(details, "unconfirmed") +
 *                                re-listen to the event channel.
 */
internal class QRViewModel(
    private val accessCodeData: AccessCodeData,
    private val variant: QRVariant,
    private val transactionRepository: TransactionRepository,
    private val onPaymentComplete: (Charge) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val onChangePaymentChannel: () -> Unit,
    private val stringProvider: StringProvider,
) : ViewModel() {

    private val _state = MutableStateFlow<QRPaymentState>(QRPaymentState.LoadingQR)
    val state: StateFlow<QRPaymentState>
        get() = _state

    val amount: String
        get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    private val channelOption: String
        get() = QRVariant.providerCode(accessCodeData.channelOptions.qr).orEmpty()

    private var generateJob: Job? = null
    private var eventJob: Job? = null
    private var verifyJob: Job? = null
    private var isResolved: Boolean = false

    init {
        generate()
    }

    /** Called when the QR screen is shown; regenerates if nothing is loading. */
    fun onScreenShown() {
        // Generation only happens while the state is LoadingQR and no generation is running, so
        // showing the screen again never replaces a QR the user may be scanning.
        if (_state.value !is QRPaymentState.LoadingQR) return
        // A state of LoadingQR with a live job means a request is already in flight.
        if (generateJob?.isActive == true) return
        generate()
    }

    /** Re-attempt QR generation after a failure. */
    fun retry() {
        cancelAll()
        // The flag must be cleared here, otherwise every guarded transition would be ignored after
        // an earlier error.
        isResolved = false
        generate()
    }

    /** "I've completed payment". */
    fun userTappedCompletedPayment() {
        // Taps are ignored unless the screen is awaiting a scan, so a tap during Verifying does
        // not start a second probe.
        val details = (_state.value as? QRPaymentState.AwaitingScan)?.details ?: return

        // Stop listening for events and flip to verifying.
        eventJob?.cancel()
        eventJob = null
        // Moving to Verifying before launching the probe means repeated taps fall through the
        // guard above.
        _state.value = QRPaymentState.Verifying(details)

        // A probe that fails leaves the user on the normal AwaitingScan
        // screen, exactly as a non-terminal probe result would.
        verifyJob?.cancel()
        verifyJob = viewModelScope.launch {
            transactionRepository.checkPendingCharge(accessCodeData.accessCode)
                .onSuccess { charge -> reactToPendingCharge(charge, details) }
                .onFailure { error ->
                    Logger.error(error, error.message.orEmpty())
                    returnToAwaitingScan(details)
                }
        }
    }

    /** "Change Payment Method". */
    fun userTappedChangePaymentMethod() {
        cancelAll()
        // Cleared so that if the user returns to QR, a new flow is not blocked by the previous
        // outcome.
        isResolved = false
        _state.value = QRPaymentState.LoadingQR
        onChangePaymentChannel()
    }

    // region generate + socket

    private fun generate() {
        // The getter recomputes each time, so it is read once and the same value is checked and
        // sent.
        val option = channelOption
        // With no provider code, the flow fails without a network request.
        if (option.isBlank()) {
            handleFailure(
                PaystackError(stringProvider.getString(R.string.pstk_qr_no_provider))
            )
            return
        }

        _state.value = QRPaymentState.LoadingQR
        generateJob?.cancel()
        generateJob = viewModelScope.launch {
            transactionRepository.generateQr(
                accessCodeData.id,
                option,
                variant.supportsAppDeeplinks,
            ).onSuccess { qrDetails ->
                _state.value = QRPaymentState.AwaitingScan(qrDetails)
                // The state is set to AwaitingScan first, so an early success event finds the
                // details it needs for verification.
                listenForEvents(qrDetails.eventChannel)
            }.onFailure { error -> handleFailure(error) }
        }
    }

    private fun listenForEvents(channelName: String) {
        // Only one collector may exist, so a repeated listen replaces the previous subscription
        // instead of stacking another.
        eventJob?.cancel()
        eventJob = viewModelScope.launch {
            // Stream errors are only logged. The state stays as it was and the user can still tap
            // "Completed payment".
            transactionRepository.observeQrEvents(channelName)
                .catch { error ->
                    Logger.error(error, error.message.orEmpty())
                }
                .collect { event -> processEvent(event) }
        }
    }

    private fun processEvent(event: RedirectAuthResponse) {
        when (event.status) {
            TransactionStatus.Success -> verifyAndCompleteIfSuccessful()
            TransactionStatus.Failed -> showError(event.message)
            else -> Logger.info("QR: non-terminal status ${event.status}")
        }
    }

    // endregion

    // region verification

    private fun verifyAndCompleteIfSuccessful() {
        // A success event that arrives when no details are held is ignored.
        val details = _state.value.detailsOrNull ?: return

        // Replace any probe already in flight with a fresh one.
        verifyJob?.cancel()
        verifyJob = viewModelScope.launch {
            transactionRepository.checkPendingCharge(accessCodeData.accessCode)
                .onSuccess { charge -> reactToPendingCharge(charge, details) }
                .onFailure { error ->
                    Logger.error(error, error.message.orEmpty())
                    returnToAwaitingScan(details)
                }
        }
    }

    private fun reactToPendingCharge(charge: Charge, details: QRDetails) {
        when (charge.status) {
            TransactionStatus.Success -> completeWith(charge)
            // The message is used when present. Otherwise displayText is used, and the generic
            // error covers the case where that is null too.
            TransactionStatus.Failed -> showError(charge.message ?: charge.displayText)
            // Not settled yet: go back to waiting for events.
            else -> returnToAwaitingScan(details)
        }
    }

    private fun returnToAwaitingScan(details: QRDetails) {
        // Once the flow has completed or errored, a late probe result must not reopen the scan
        // screen or restart the event listener.
        if (isResolved) return
        _state.value = QRPaymentState.AwaitingScan(details, stringProvider.getString(R.string.pstk_qr_unconfirmed))
        listenForEvents(details.eventChannel)
    }

    /** Terminal; fires [onPaymentComplete] at most once. */
    private fun completeWith(charge: Charge) {
        if (isResolved) return
        // The flag is set before cancelling jobs and firing the callback, so a second success
        // arriving from the event stream or a probe cannot call onPaymentComplete twice.
        isResolved = true
        cancelAll()
        onPaymentComplete(charge)
    }

    private fun showError(message: String?) {
        if (isResolved) return
        isResolved = true
        cancelAll()
        _state.value = QRPaymentState.Error(message ?: stringProvider.getString(R.string.pstk_generic_error_msg))
    }

    private fun handleFailure(error: Throwable) {
        Logger.error(error, error.message.orEmpty())
        // Non-fatal API errors show their own message. Any other failure shows a generic message
        // and is also passed to onError.
        if (error is PaystackError && !error.isFatal) {
            showError(error.message)
        } else {
            showError(stringProvider.getString(R.string.pstk_generic_error_msg))
            onError(error)
        }
    }

    private fun cancelAll() {
        generateJob?.cancel()
        generateJob = null
        eventJob?.cancel()
        eventJob = null
        verifyJob?.cancel()
        verifyJob = null
    }

    // endregion
}
