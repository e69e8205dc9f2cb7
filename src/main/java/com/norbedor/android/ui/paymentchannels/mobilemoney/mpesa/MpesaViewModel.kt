/*
 * Runs the M-Pesa payment flow for one access code and exposes it to the UI as state flows. The
 * phone number is normalised to the +254 form, or the offline channel key is sent with no number;
 * either way a charge goes through TransactionRepository. The charge result decides the next
 * screen: instructions with a requery countdown, the number form, or paybill details. Each of
 * those screens then waits for a transaction event and checks the pending charge, polling every 5
 * s while the server answers Requery. isOfflineState decides whether failures surface as Error or
 * OfflineError.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.MobileMoneyCharge
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.numberform.MpesaNumberFormState
import com.norbedor.android.ui.utilities.CountdownTimer
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.isFatal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * onPaymentComplete receives the verified charge. onError is called only for fatal PaystackErrors
 * and non-Paystack throwables; non-fatal errors only change the screen state. countdownDispatcher
 * runs the countdown timers and can be swapped so tests control time.
 */
internal class MpesaViewModel(
    private val accessCodeData: AccessCodeData,
    private val providerKey: String,
    private val transactionRepository: TransactionRepository,
    private val onPaymentComplete: (Charge) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val stringProvider: StringProvider,
    private val countdownDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ViewModel() {
    /**
     * Single source of truth for which M-Pesa screen is shown; every flow step writes it and
     * several coroutines may update it concurrently.
     */
    private val _mpesaPaymentsState = MutableStateFlow<MpesaPaymentState>(MpesaPaymentState.EnterNumber)
    /**
     * Holds one ViewModelStore per state class name, filled lazily by
     * mpesaFlowViewModelStoreOwner.
     */
    private val mpesaFlowViewModelStores: MutableMap<String, ViewModelStore> = mutableMapOf()

    override fun onCleared() {
        super.onCleared()
        // The step view models, and their coroutines, end with this view model.
        mpesaFlowViewModelStores.values.forEach { it.clear() }
    }

    /**
     * The store is chosen from the current state each time the getter runs. A step view model
     * obtained while InProgress is shown is therefore kept for every later InProgress value,
     * whatever its fields, and is separate from those of other states.
     */
    val mpesaFlowViewModelStoreOwner =
        object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore
                get() {
                    val key: String =
                        _mpesaPaymentsState.value.javaClass.canonicalName ?: run {
                            Logger.error("Unable to get name for ${_mpesaPaymentsState.value.javaClass}")
                            // A state class without a canonical name gets a new store on every
                            // access; that store is never kept in the map, so onCleared does not
                            // reach it.
                            return ViewModelStore()
                        }
                    return mpesaFlowViewModelStores.getOrPut(
                        key,
                        defaultValue = { ViewModelStore() },
                    )
                }
        }

    /**
     * Built once from the access code data; the limits fall back to an empty list when the access
     * code has no mobile-money channel options.
     */
    private val _numberFormUiState =
        MutableStateFlow(
            MpesaNumberFormState(
                amount = accessCodeData.amount,
                currency = accessCodeData.currency,
                limit = accessCodeData.channelOptions.mobileMoney ?: emptyList(),
                remoteProvider = providerKey,
            ),
        )

    internal companion object {
        // Used in offline payments
        const val KEY_MPESA_OFFLINE = "MPESA_OFF"

        private const val KE_DIALING_CODE = "+254"

        // Count of digits after the dialling code; formatPhoneNumber treats everything before the
        // last nine characters as the prefix to replace.
        private const val KE_STANDARD_PHONE_NUMBER_SUFFIX_LENGTH = 9

        // Total length of all fields is 13 -> e.g +254812345678
        private const val KE_STANDARD_PHONE_NUMBER_FULL_LENGTH = 13

        // Initial duration for copying item
        private const val TEXT_COPY_DURATION = 5000

        // Constants for offline payment requery process.
        private const val OFFLINE_REQUERY_DELAY_MS = 5000L
        // With OFFLINE_REQUERY_DELAY_MS this caps polling at 12 extra checks, 5 s apart, or about
        // 60 s after the first check.
        private const val OFFLINE_REQUERY_MAX_COUNT = 12
        private const val OFFLINE_REQUERY_INIT_COUNT = 0
        private const val OFFLINE_REQUERY_COUNT_INCREMENTER = 1
    }

    val numberFormUiState = _numberFormUiState.asStateFlow()
    val mpesaPaymentsState: StateFlow<MpesaPaymentState>
        get() = _mpesaPaymentsState
    /**
     * Kept after an offline-details charge so showOfflineDetails can rebuild that screen after the
     * user has gone to the Lipa steps.
     */
    private val paybillNumber = MutableStateFlow("")
    private val accountNumber = MutableStateFlow("")
    /**
     * Set before each charge; every error path reads it to choose between OfflineError and Error.
     */
    private val isOfflineState = MutableStateFlow(false)
    /**
     * Counts offline requeries; it is reset only when it reaches OFFLINE_REQUERY_MAX_COUNT.
     */
    private val offlineRequeryCounter = MutableStateFlow(OFFLINE_REQUERY_INIT_COUNT)
    /**
     * Copy icons start visible and are hidden for TEXT_COPY_DURATION after each copy.
     */
    private val _showPaybillNumberCopyIcon = MutableStateFlow(true)
    val showPaybillNumberCopyIcon = _showPaybillNumberCopyIcon.asStateFlow()
    private val _showAccountNumberCopyIcon = MutableStateFlow(true)
    val showAccountNumberCopyIcon = _showAccountNumberCopyIcon.asStateFlow()

    /**
     * Recomputed on each read from the access code amount and currency.
     */
    val amount: String
        get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    fun onPhoneNumberChanged(phoneNumber: String) {
        _numberFormUiState.update {
            it.copy(phoneNumber = phoneNumber)
        }
    }

    /**
     * Writes the result into formattedPhoneNumber, which is null unless the form rule and the
     * 13-character length check both pass; payOnline and retrySameNumber read that field.
     */
    fun validatePhoneNumber() {
        if (_numberFormUiState.value.isPhoneNumberValid) {
            val formattedPhoneNumber = formatPhoneNumber()
            if (!isFormattedPhoneNumberValid(formattedPhoneNumber)) {
                _numberFormUiState.update {
                    it.copy(formattedPhoneNumber = null)
                }
            } else {
                _numberFormUiState.update {
                    it.copy(formattedPhoneNumber = formattedPhoneNumber)
                }
            }
        } else {
            _numberFormUiState.update {
                it.copy(formattedPhoneNumber = null)
            }
        }
    }

    /**
     * Replaces whatever precedes the last nine characters with +254. For example, "0712345678"
     * gives prefix "0" and becomes "+254712345678"; "254712345678" gives prefix "254" and becomes
     * the same; "712345678" gives an empty prefix, so the range 0..-1 inserts +254 at the start.
     */
    private fun formatPhoneNumber(): String {
        val standardFormatPrefix =
            _numberFormUiState.value.phoneNumber
                .take(_numberFormUiState.value.phoneNumber.length - KE_STANDARD_PHONE_NUMBER_SUFFIX_LENGTH)
        // A number already starting with +254 and having nine digits after it is returned
        // unchanged.
        return if (standardFormatPrefix == KE_DIALING_CODE) {
            _numberFormUiState.value.phoneNumber
        } else {
            _numberFormUiState.value.phoneNumber
                .replaceRange(
                    IntRange(0, standardFormatPrefix.length - 1),
                    KE_DIALING_CODE,
                )
        }
    }

    // Returns true if the formatted phone number length is correct
    private fun isFormattedPhoneNumberValid(formattedPhoneNumber: String) = formattedPhoneNumber.length == KE_STANDARD_PHONE_NUMBER_FULL_LENGTH

    /**
     * Clears only the typed number and the loading flag; formattedPhoneNumber keeps its last
     * value.
     */
    private fun resetNumberFormUiState() {
        _numberFormUiState.update {
            it.copy(
                phoneNumber = "",
                isLoading = false,
            )
        }
    }

    /**
     * Used by every payment path; the result is handed to processResult on the main view model
     * scope, so it is dropped if the view model is cleared first.
     */
    private fun chargeMoney(
        phoneNumber: String?,
        remoteProvider: String,
    ) {
        viewModelScope.launch {
            val result = transactionRepository.chargeMobileMoney(accessCodeData.id, remoteProvider, phoneNumber)
            processResult(result)
        }
    }

    fun payOnline() {
        _numberFormUiState.update { it.copy(isLoading = true) }
        // Validation has to run before formattedPhoneNumber is read on the next line; if the
        // number is invalid, the charge is sent with a null phone.
        validatePhoneNumber()
        isOfflineState.value = false
        chargeMoney(_numberFormUiState.value.formattedPhoneNumber, providerKey)
    }

    fun payOffline(){
        _mpesaPaymentsState.value = MpesaPaymentState.Loading(
            stringProvider.getString(R.string.pstk_mpesa_offline_switch_text)
        )
        isOfflineState.value = true
        // Offline charges carry no phone number; the reserved provider key selects the offline
        // channel.
        chargeMoney(null, KEY_MPESA_OFFLINE)
    }

    // Handles the result of the original charge
    private fun processResult(result: Result<MobileMoneyCharge>) {
        result
            .onSuccess { chargeResult ->
                handleSuccessResult(chargeResult)
            }.onFailure { error ->
                handleFailure(error)
            }
    }

    // Handles different MobileMoneyCharge states
    private fun handleSuccessResult(chargeResult: MobileMoneyCharge) {
        // A charge without an action leaves the current state, for example Loading, as it is.
        val action = chargeResult.action ?: return
        when (action) {
            is MobileMoneyCharge.Action.ShowInstruction -> {
                // The same value fills requeryMaxTime and the starting requeryDelayMs; only
                // requeryDelayMs then counts down.
                val requeryDelayMs = action.requeryDelayMs
                _mpesaPaymentsState.value =
                    MpesaPaymentState.InProgress(
                        instruction = action.instruction,
                        phone = chargeResult.phone ?: "",
                        requeryMaxTime = requeryDelayMs,
                        requeryDelayMs = requeryDelayMs,
                    )
                // The countdown only updates the displayed time left. Reaching zero does not start
                // a status check here; the transaction event does.
                val requeryTimerJob = startRequeryDelayTimer(requeryDelayMs)
                observeTransactionEvent(
                    channelName = chargeResult.channelName,
                    onEvent = { transactionEvent ->
                        // The event arrived, so the requery countdown is no longer needed
                        requeryTimerJob.cancel()
                        if (transactionEvent.status == TransactionStatus.Success) {
                            checkPaymentStatus()
                        } else {
                            handleTransactionEventFailure(transactionEvent.message)
                        }
                    },
                )
            }
            // The server asked for a number, so the number form is shown again.
            MobileMoneyCharge.Action.EnterNumber -> _mpesaPaymentsState.value = MpesaPaymentState.EnterNumber
            is MobileMoneyCharge.Action.ShowOfflineDetails -> {
                // Missing paybill or account numbers are stored as empty strings so the details
                // screen always has text.
                paybillNumber.value = action.paybillNumber ?: ""
                accountNumber.value = action.accountNumber ?: ""
                _mpesaPaymentsState.value =
                    MpesaPaymentState.ShowOfflineDetails(
                        amount = amount,
                        paybillNumber = paybillNumber.value,
                        accountNumber = accountNumber.value,
                    )
                observeTransactionEvent(chargeResult.channelName) { transactionEvent ->
                    if (transactionEvent.status == TransactionStatus.Success) {
                        checkPaymentStatus()
                    } else {
                        handleTransactionEventFailure(transactionEvent.message)
                    }
                }
            }
        }
    }

    // Handles different errors during the charge process
    private fun handleFailure(error: Throwable) {
        // Every charge, event and status failure passes through here, so each one is logged before
        // the state changes.
        Logger.error(error, error.message.orEmpty())
        when (error) {
            is PaystackError -> {
                // A fatal Paystack error shows the generic message and is also reported through
                // onError.
                if (error.isFatal()) {
                    val errorMessage = stringProvider.getString(R.string.pstk_generic_error_msg)
                    _mpesaPaymentsState.update {
                        if (isOfflineState.value) {
                            MpesaPaymentState.OfflineError(errorMessage)
                        } else {
                            MpesaPaymentState.Error(errorMessage)
                        }
                    }
                    onError(error)
                } else {
                    // A non-fatal Paystack error shows the server's own message and is not
                    // reported through onError, so the user can retry in the flow.
                    _mpesaPaymentsState.update {
                        if (isOfflineState.value) {
                            MpesaPaymentState.OfflineError(error.message)
                        } else {
                            MpesaPaymentState.Error(error.message)
                        }
                    }
                }
            }

            else -> {
                // Any other throwable, such as a network exception, is treated like a fatal error:
                // generic message plus onError.
                val errorMessage = stringProvider.getString(R.string.pstk_generic_error_msg)
                _mpesaPaymentsState.update {
                    if (isOfflineState.value) {
                        MpesaPaymentState.OfflineError(errorMessage)
                    } else {
                        MpesaPaymentState.Error(errorMessage)
                    }
                }
                onError(error)
            }
        }
    }

    // Starts a delay timer for requery process
    private fun startRequeryDelayTimer(delayTimeMs: Int): Job =
        viewModelScope.launch(countdownDispatcher) {
            // Writes time left only while the state is still InProgress, so a late tick cannot
            // overwrite a newer screen.
            CountdownTimer().start(duration = delayTimeMs).collectLatest { timeLeft ->
                _mpesaPaymentsState.update { state ->
                    if (state is MpesaPaymentState.InProgress) {
                        state.copy(requeryDelayMs = timeLeft)
                    } else {
                        state
                    }
                }
            }
        }

    // Checks the status of the ongoing payment.
    private fun checkPaymentStatus() {
        viewModelScope.launch {
            // Set before the network call; startOfflineRequeryDelay depends on this state still
            // being in place to keep polling.
            _mpesaPaymentsState.value = MpesaPaymentState.VerifyingPayment
            val result = transactionRepository.checkPendingCharge(accessCodeData.accessCode)
            result.onFailure { handleFailure(it) }
            result.onSuccess { chargeResult ->
                when (chargeResult.status) {
                    TransactionStatus.Success -> {
                        // Payment is successful
                        onPaymentComplete(chargeResult)
                    }

                    // Both online and offline flows get here. The state stays VerifyingPayment,
                    // which lets the delayed requery continue.
                    TransactionStatus.Requery -> {
                        // Payment is still pending, start offline requery delay
                        startOfflineRequeryDelay()
                    }

                    TransactionStatus.Failed -> {
                        // The server's failure message is preferred, with a local generic text as
                        // fallback.
                        val errorMessage = chargeResult.message
                                ?: stringProvider.getString(R.string.pstk_mpesa_payment_generic_error_message)
                        _mpesaPaymentsState.update {
                            if (isOfflineState.value) {
                                MpesaPaymentState.OfflineError(errorMessage)
                            } else {
                                MpesaPaymentState.Error(errorMessage)
                            }
                        }
                    }

                    else -> {
                        // Any status other than Success, Requery or Failed is shown as a generic
                        // payment failure.
                        val errorMessage = stringProvider.getString(R.string.pstk_mpesa_payment_generic_error_message)
                        _mpesaPaymentsState.update {
                            if (isOfflineState.value) {
                                MpesaPaymentState.OfflineError(errorMessage)
                            } else {
                                MpesaPaymentState.Error(errorMessage)
                            }
                        }
                    }
                }
            }
        }
    }

    // Observe transaction events and invoke the provided event handler
    private fun observeTransactionEvent(
        channelName: String,
        onEvent: (TransactionEvent) -> Unit,
    ) {
        // Waits for a single event on the channel; a failure goes through handleFailure, and a
        // success is passed to the caller's handler.
        viewModelScope.launch {
            transactionRepository.awaitTransactionEvent(channelName)
                .onFailure { handleFailure(it) }
                .onSuccess(onEvent)
        }
    }

    /**
     * A non-success event shows its message, or the generic payment text when it has none, on the
     * screen matching the current mode.
     */
    private fun handleTransactionEventFailure(message: String?) {
        val errorMessage = message ?: stringProvider.getString(R.string.pstk_mpesa_payment_generic_error_message)
        if (isOfflineState.value) {
            _mpesaPaymentsState.value =
                MpesaPaymentState.OfflineError(errorMessage)
        } else {
            _mpesaPaymentsState.value = MpesaPaymentState.Error(errorMessage)
        }
    }

    // A recurring callback function that checks the payment status after every 5 seconds for the duration of 60 seconds.
    private fun startOfflineRequeryDelay() {
        viewModelScope.launch {
            delay(OFFLINE_REQUERY_DELAY_MS)
            // If the user moved to another screen during the 5 s delay, polling stops quietly and
            // the counter keeps its value.
            when (_mpesaPaymentsState.value) {
                is MpesaPaymentState.VerifyingPayment -> {
                    // The counter goes 0 → 12 over repeated Requery answers. At 12, the timeout
                    // error offers the confirm screen and the counter returns to 0 for the next
                    // round.
                    if (offlineRequeryCounter.value != OFFLINE_REQUERY_MAX_COUNT) {
                        offlineRequeryCounter.value += OFFLINE_REQUERY_COUNT_INCREMENTER
                        checkPaymentStatus()
                    } else {
                        _mpesaPaymentsState.value =
                            MpesaPaymentState.OfflineError(
                                message = stringProvider.getString(R.string.pstk_mpesa_offline_requery_error_message),
                                willShowConfirmScreen = true,
                            )
                        offlineRequeryCounter.value = OFFLINE_REQUERY_INIT_COUNT
                    }
                }
                else -> Unit
            }
        }
    }

    // Show Pay with Lipa steps
    fun showPayWithLipaSteps() {
        _mpesaPaymentsState.value = MpesaPaymentState.ShowPayWithLipaSteps
    }

    /**
     * Uses the stored paybill and account numbers, which are empty until an offline-details charge
     * has succeeded.
     */
    fun showOfflineDetails() {
        _mpesaPaymentsState.value =
            MpesaPaymentState.ShowOfflineDetails(
                amount = amount,
                paybillNumber = paybillNumber.value,
                accountNumber = accountNumber.value,
            )
    }

    /**
     * Lets the UI ask for a status check directly, for example after the user says they have paid;
     * a Requery answer restarts the polling loop.
     */
    fun checkOfflinePaymentStatus() {
        checkPaymentStatus()
    }

    fun retrySameNumber() {
        // Resends the number from the last validation without validating it again.
        _mpesaPaymentsState.value = MpesaPaymentState.Loading()
        isOfflineState.value = false
        chargeMoney(
            _numberFormUiState.value.formattedPhoneNumber,
            providerKey,
        )
    }

    /**
     * Leaves the offline path and shows a cleared number form.
     */
    fun switchToOnline() {
        resetNumberFormUiState()
        isOfflineState.value = false
        _mpesaPaymentsState.value = MpesaPaymentState.EnterNumber
    }

    fun startCopyPaybillNumberCountdownTimer() {
        _showPaybillNumberCopyIcon.value = false
        // Hides the paybill copy icon at once and shows it again when the countdown emits zero or
        // less.
        viewModelScope.launch(countdownDispatcher) {
            CountdownTimer().start(duration = TEXT_COPY_DURATION).collectLatest { timeLeft ->
                // Show the copy icon again once the countdown has finished
                if (timeLeft <= 0) {
                    _showPaybillNumberCopyIcon.value = true
                }
            }
        }
    }

    /**
     * Same as the paybill timer, but drives the account number's copy icon.
     */
    fun startCopyAccountNumberCountdownTimer() {
        _showAccountNumberCopyIcon.value = false
        viewModelScope.launch(countdownDispatcher) {
            CountdownTimer().start(duration = TEXT_COPY_DURATION).collectLatest { timeLeft ->
                // Show the copy icon again once the countdown has finished
                if (timeLeft <= 0) {
                    _showAccountNumberCopyIcon.value = true
                }
            }
        }
    }

    /**
     * Same as payOffline, but shows the retry loading text.
     */
    fun retryPayOffline(){
        _mpesaPaymentsState.value = MpesaPaymentState.Loading(
            stringProvider.getString(R.string.pstk_mpesa_offline_retry_payment_text)
        )
        isOfflineState.value = true
        chargeMoney(null, KEY_MPESA_OFFLINE)
    }
}
