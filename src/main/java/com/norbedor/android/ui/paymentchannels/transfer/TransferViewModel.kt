package com.norbedor.android.ui.paymentchannels.transfer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.utilities.CountdownTimer
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.PaymentStepViewModelStoreOwner
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.isFatal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

internal class TransferViewModel(
  private val accessCodeData: AccessCodeData,
  private val transactionRepository: TransactionRepository,
  private val onPaymentComplete: (Charge) -> Unit,
  private val onError: (Throwable) -> Unit,
  private val onChangePaymentChannel: () -> Unit,
  private val stringProvider: StringProvider,
  private val countdownDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ViewModel() {

  private val _state = MutableStateFlow<TransferPaymentState>(
    TransferPaymentState.Loading(),
  )

  /**
   * StateFlow of state machine changes corresponding to different views of the transfer payment method.
   */
  val state: StateFlow<TransferPaymentState>
    get() = _state

  /** Store owner for the view models of the transfer flow's steps. */
  val transferFlowViewModelStoreOwner: ViewModelStoreOwner = PaymentStepViewModelStoreOwner(_state)

  /**
   * Throws NumberFormatException at construction if the id is not numeric.
   */
  private val transactionId = accessCodeData.id.toLong()
  private val fulfilLateNotification =
    accessCodeData.merchantChannelSettings?.bankTransfer?.fulfilLateNotification ?: false

  /** List of banks that provide Bank Transfer. */
  val availableBanks: List<String> =
    accessCodeData.channelOptions.bankTransfer.orEmpty()

  /** Bank transfer provider for the transaction currency. */
  val provider: BankTransferProvider = BankTransferProvider.resolve(accessCodeData.currency)

  /** Formatted ₦10,000.00 etc. */
  val amount: String
    get() = CurrencyFormatter.format(amount = accessCodeData.amount, currencyCode = accessCodeData.currency)

  private var eventJob: Job? = null
  private var confirmationTimerJob: Job? = null
  private var requeryJob: Job? = null
  private var provisionJob: Job? = null

  init {
    // An account is requested as soon as the view model exists, with no preselected bank.
    provisionVirtualAccount(bankSlug = null)
  }

  /** Bank slug of the account currently shown, if provisioned. */
  val currentBankSlug: String?
    get() = currentDetails()?.bankSlug

  /** The user tapped "I've sent the money" — move into the confirming phase. */
  fun userTappedIveSentTheMoney() {
    transitionToConfirming(phase = TransferPaymentState.ConfirmingPhase.WaitingForCredit)
    verifyAndCompleteIfSuccessful()
  }

  /** The user tapped "Back to account number". */
  fun userTappedBackToAccountNumber() {
    // Does nothing until an account has been provisioned.
    val details = currentDetails() ?: return
    cancelTimers()
    _state.value = TransferPaymentState.AwaitingPayment(details = details)
  }

  /** Tapped into "Get Help" from the taking-longer view. */
  fun userTappedGetHelp() {
    val current = _state.value
    // Ignored unless the taking-longer view is showing, so a stale tap cannot jump states.
    if (current is TransferPaymentState.TakingLonger) {
      _state.value = TransferPaymentState.DelayedConfirmation(details = current.details)
    }
  }

  /** User tapped "Keep waiting" from the delayed-confirmation view. */
  fun userTappedKeepWaiting() {
    val current = _state.value
    if (current is TransferPaymentState.DelayedConfirmation) {
      _state.value = TransferPaymentState.TakingLonger(details = current.details)
    }
  }

  /** User tapped "Change payment method". */
  fun userTappedChangePaymentMethod() {
    cancelAll()
    onChangePaymentChannel()
  }

  /** User selected a bank (slug) to provision the account with. */
  fun userSelectedBank(slug: String) {
    provisionVirtualAccount(bankSlug = slug)
  }

  /** Re-run provisioning after an error. */
  fun retry() {
    provisionVirtualAccount(bankSlug = null)
  }

  private fun provisionVirtualAccount(bankSlug: String?) {
    // Each provisioning run, including a bank change or retry, drops the previous request, event
    // stream and timers so an older account cannot update the new one.
    cancelAll()
    _state.value = TransferPaymentState.Loading(
      stringProvider.getString(R.string.pstk_transfer_getting_account_details),
    )
    provisionJob = viewModelScope.launch {
      transactionRepository.chargeWithTransfer(
        transactionId = transactionId,
        fulfilLateNotification = fulfilLateNotification,
        preferredProvider = bankSlug,
      ).onSuccess { details ->
        _state.value = TransferPaymentState.AwaitingPayment(details = details)
        // Listening starts only after the details are in state, because processEvent reads them
        // through currentDetails().
        listenForEvents(eventChannel = details.eventChannel)
      }.onFailure { cause -> handleFailure(cause) }
    }
  }

  private fun listenForEvents(eventChannel: String) {
    // Replaces any earlier subscription so only one event channel is ever observed.
    eventJob?.cancel()
    eventJob = viewModelScope.launch {
      transactionRepository.observeTransferEvents(eventChannel)
        .catch { cause -> handleFailure(cause) }
        .collect { event -> processEvent(event) }
    }
  }

  private fun processEvent(event: TransferEvent) {
    when (val status = TransferStatus.from(event.status)) {
      TransferStatus.Success -> verifyAndCompleteIfSuccessful()

      TransferStatus.Pending, TransferStatus.CreditRequestPending ->
        transitionToConfirming(phase = TransferPaymentState.ConfirmingPhase.WaitingForCredit)

      TransferStatus.CreditRequestReceived ->
        transitionToConfirming(phase = TransferPaymentState.ConfirmingPhase.TransferOnTheWay)

      TransferStatus.CreditRequestRejected, TransferStatus.IncorrectAmountSent ->
        showRefundInitiated(message = event.message)

      TransferStatus.Requery -> verifyAndCompleteIfSuccessful()

      TransferStatus.Failed -> {
        cancelTimers()
        val message = event.message ?: stringProvider.getString(R.string.pstk_generic_error_msg)
        _state.value = TransferPaymentState.Error(message = message)
      }

      // Unrecognised statuses are logged and leave the state unchanged.
      TransferStatus.Unknown ->
        Logger.error(IllegalStateException("Unexpected transfer status: ${event.status}"))
    }
  }

  private fun transitionToConfirming(phase: TransferPaymentState.ConfirmingPhase) {
    val current = _state.value
    if (current is TransferPaymentState.ConfirmingPayment &&
      current.phase == TransferPaymentState.ConfirmingPhase.TransferOnTheWay &&
      phase == TransferPaymentState.ConfirmingPhase.WaitingForCredit
    ) return // never regress from "transfer on the way" to "waiting for credit"
    // With no details (Loading or Error) there is nothing to confirm against, so the event is
    // dropped.
    val details = currentDetails() ?: return
    _state.value = TransferPaymentState.ConfirmingPayment(details = details, phase = phase)
    // The countdown starts once per confirming episode; later phase changes reuse the running
    // timer. Once it has run out, or cancelTimers has cleared it, a later confirmation starts a
    // fresh 10-minute window.
    if (confirmationTimerJob?.isActive != true) startConfirmationCountdown()
  }

  private fun startConfirmationCountdown() {
    confirmationTimerJob = viewModelScope.launch(countdownDispatcher) {
      CountdownTimer().start(CONFIRMATION_WINDOW_MS).collectLatest { remaining ->
        val current = _state.value
        // The switch to TakingLonger happens only when the countdown ends while still waiting for
        // credit; if the state is TransferOnTheWay or has left confirming, expiry leaves it alone.
        if (remaining == 0 &&
          current is TransferPaymentState.ConfirmingPayment &&
          current.phase == TransferPaymentState.ConfirmingPhase.WaitingForCredit
        ) {
          // Set only if no event changed the state since it was read.
          _state.compareAndSet(current, TransferPaymentState.TakingLonger(details = current.details))
        }
      }
    }
  }

  private fun showRefundInitiated(message: String?) {
    cancelTimers()
    val refundMessage =
      message ?: stringProvider.getString(R.string.pstk_transfer_refund_initiated_message)
    val details = currentDetails()
    // A refund with no account on screen falls back to an error view that carries the refund
    // message.
    _state.value = if (details != null) {
      TransferPaymentState.RefundInitiated(details = details, message = refundMessage)
    } else {
      TransferPaymentState.Error(message = refundMessage)
    }
  }

  /**
   * A Success event alone does not complete the payment: the charge is re-checked and completion
   * happens only when the server reports TransactionStatus.Success. Any other status, or a failed
   * check, is logged or ignored, and the current view is kept.
   */
  private fun verifyAndCompleteIfSuccessful() {
    // Only the newest check is kept, so repeated taps or events cannot both call completeWith.
    requeryJob?.cancel()
    requeryJob = viewModelScope.launch {
      transactionRepository.checkPendingCharge(accessCode = accessCodeData.accessCode)
        .onSuccess { charge ->
          if (charge.status == TransactionStatus.Success) completeWith(charge)
        }
        .onFailure { cause -> Logger.error(cause, cause.message.orEmpty()) }
    }
  }

  private fun completeWith(charge: Charge) {
    // Cancels the event stream and timers before reporting, so no later event or timer can change
    // state after completion.
    cancelAll()
    onPaymentComplete(charge)
  }

  private fun handleFailure(error: Throwable) {
    Logger.error(error, error.message.orEmpty())
    cancelTimers()
    // Non-fatal API errors show the server message and keep the flow open for retry. Any other
    // error shows the generic message and is also passed to onError.
    if (error is PaystackError && !error.isFatal()) {
      _state.value = TransferPaymentState.Error(message = error.message)
      return
    }
    _state.value = TransferPaymentState.Error(
      message = stringProvider.getString(R.string.pstk_generic_error_msg),
    )
    onError(error)
  }

  /**
   * Returns null only in Loading and Error. Every other state carries the provisioned account
   * details.
   */
  private fun currentDetails(): TransferDetails? = when (val current = _state.value) {
    is TransferPaymentState.AwaitingPayment -> current.details
    is TransferPaymentState.ConfirmingPayment -> current.details
    is TransferPaymentState.TakingLonger -> current.details
    is TransferPaymentState.DelayedConfirmation -> current.details
    is TransferPaymentState.RefundInitiated -> current.details
    is TransferPaymentState.Loading, is TransferPaymentState.Error -> null
  }

  private fun cancelTimers() {
    confirmationTimerJob?.cancel()
    confirmationTimerJob = null
    requeryJob?.cancel()
    requeryJob = null
  }

  private fun cancelAll() {
    cancelTimers()
    eventJob?.cancel()
    eventJob = null
    provisionJob?.cancel()
    provisionJob = null
  }

  companion object {
    // Length of the confirmation countdown: 10 minutes.
    private const val CONFIRMATION_WINDOW_MS = 10 * 60 * 1000
  }
}
