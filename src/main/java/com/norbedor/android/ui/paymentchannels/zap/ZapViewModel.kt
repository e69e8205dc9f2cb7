package com.norbedor.android.ui.paymentchannels.zap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.ZapDetails
import com.norbedor.android.ui.paymentchannels.transfer.TransferStatus
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.isFatal

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Drives the Zap payment flow.
 *
 * On init, provisions a Zap mandate and starts listening on the mandate's
 * event channel for status events. A Success event triggers a charge requery
 * to confirm the paid status before reporting completion.
 */
internal class ZapViewModel(
    private val accessCodeData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val onPaymentComplete: (Charge) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val onChangePaymentChannel: () -> Unit,
    private val stringProvider: StringProvider
) : ViewModel() {

    private val _state = MutableStateFlow<ZapPaymentState>(ZapPaymentState.Loading())
    val state: StateFlow<ZapPaymentState> = _state

    /**
     * Throws NumberFormatException during construction if the id is not a valid whole number.
     */
    private val transactionId: Long = accessCodeData.id.toLong()

    private val walletId: String = accessCodeData.email

    private val zapBankId: Int? = accessCodeData.zapBankId()

    private var eventJob: Job? = null

    // Cancelled before a new requery starts so that requeries never stack.
    private var requeryJob: Job? = null

    // Cancelled with the rest, so a charge still pending cannot subscribe after the user has left.
    private var chargeJob: Job? = null

    val amount: String
        get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    init {
        provisionMandate()
    }

    fun userTappedChangePaymentMethod() {
        // Jobs are stopped before switching, so no event or requery can report completion for a
        // channel the user has left.
        cancelAll()
        onChangePaymentChannel()
    }

    /** Re-provisions the Zap flow from scratch. */
    fun retry() {
        provisionMandate()
    }

    private fun provisionMandate() {
        // Cancelling first means a retry drops the previous event listener before a new channel is
        // subscribed, so two channels are never collected together.
        cancelAll()
        val bankId = zapBankId
        // Without a Zap bank id no charge can be made, so this fails at once instead of calling
        // the repository.
        if (bankId == null) {
            handleFailure(IllegalStateException("No Zap entry in supported_banks"))
            return
        }
        _state.value = ZapPaymentState.Loading(
            message = stringProvider.getString(R.string.pstk_zap_getting_payment_details)
        )
        chargeJob = viewModelScope.launch {
            transactionRepository.chargeWithZap(bankId, transactionId, walletId)
                .onSuccess { details ->
                    // This older flow runs no countdown, so the full 300-second window is shown.
                    _state.value = ZapPaymentState.AwaitingPayment(details, remainingSeconds = 300)
                    // Listening starts only once the charge succeeds, because the event channel
                    // name comes from the returned details.
                    listenForEvents(details.eventChannel)
                }
                .onFailure { handleFailure(it) }
        }
    }

    private fun listenForEvents(channelName: String) {
        // Replaces any earlier listener so that events from a stale channel stop being processed.
        eventJob?.cancel()
        eventJob = viewModelScope.launch {
            transactionRepository.observeZapEvents(channelName)
                .catch { handleFailure(it) }
                .collect { event -> processEvent(event) }
        }
    }

    private fun processEvent(event: TransferEvent) {
        when (TransferStatus.from(event.status)) {
            TransferStatus.Success -> verifyAndCompleteIfSuccessful()
            TransferStatus.Pending,
            TransferStatus.CreditRequestPending,
            TransferStatus.CreditRequestReceived -> showConfirming()
            TransferStatus.Failed -> showError(event.message)
            else -> Logger.error(IllegalStateException("Unhandled Zap status: ${event.status}"))
        }
    }

    private fun showConfirming() {
        val details = currentDetails() ?: return
        _state.value = ZapPaymentState.Confirming(details)
    }

    private fun showError(message: String?) {
        // A pending requery is cancelled so that it cannot complete the payment after a Failed
        // event has been shown.
        cancelRequery()
        _state.value = ZapPaymentState.Error(
            message = message ?: stringProvider.getString(R.string.pstk_generic_error_msg)
        )
    }

    // A Success event alone is not trusted: the charge is requeried and only
    // completed if its status is Success.
    private fun verifyAndCompleteIfSuccessful() {
        // Each Success event restarts the requery, so a repeated Success event causes only one
        // pending check at a time.
        requeryJob?.cancel()
        requeryJob = viewModelScope.launch {
            transactionRepository.checkPendingCharge(accessCodeData.accessCode)
                .onSuccess { charge ->
                    if (charge.status == TransactionStatus.Success) {
                        completeWith(charge)
                    }
                }
                .onFailure { Logger.error(it, it.message ?: "") }
        }
    }

    private fun completeWith(charge: Charge) {
        // Cancelling first stops later events or requeries from calling onPaymentComplete a second
        // time for the same charge.
        cancelAll()
        onPaymentComplete(charge)
    }

    // A non-fatal PaystackError shows its own message inline; anything else
    // shows the generic error and is reported through onError.
    private fun handleFailure(error: Throwable) {
        Logger.error(error, error.message ?: "")
        // Stops a requery in flight, so a requery that finishes after the failure cannot still
        // complete the payment over the error state.
        cancelRequery()
        // A non-fatal PaystackError is shown inline and not passed to onError, so the user can
        // still retry or switch channels.
        if (error is PaystackError && !error.isFatal()) {
            _state.value = ZapPaymentState.Error(message = error.message)
            return
        }
        _state.value = ZapPaymentState.Error(
            message = stringProvider.getString(R.string.pstk_generic_error_msg)
        )
        onError(error)
    }

    /**
     * Only AwaitingPayment and Confirming carry details, so pending events that arrive while
     * loading or after an error leave the state unchanged.
     */
    private fun currentDetails(): ZapDetails? = when (val current = _state.value) {
        is ZapPaymentState.AwaitingPayment -> current.details
        is ZapPaymentState.Confirming      -> current.details
        is ZapPaymentState.Loading         -> null
        is ZapPaymentState.Error           -> null
        is ZapPaymentState.SessionExpired  -> null
    }

    private fun cancelRequery() {
        requeryJob?.cancel()
        requeryJob = null
    }

    private fun cancelAll() {
        cancelRequery()
        eventJob?.cancel()
        eventJob = null
        chargeJob?.cancel()
        chargeJob = null
    }
}
