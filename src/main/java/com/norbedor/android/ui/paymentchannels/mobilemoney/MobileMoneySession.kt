/*
 * Runs one mobile money payment from number entry through the charge, the wait for authorisation,
 * the status check and the final outcome, and exposes each step as state flows for the UI. Public
 * actions record the online or offline mode in isOfflineState and then call chargeMoney, whose
 * result processResult sends either to handleSuccessResult or to handleFailure. An instruction
 * result starts a countdown and a transaction-event listener side by side, and either one leads to
 * checkPaymentStatus. That check hands a successful charge to the host, polls again for Requery,
 * or shows an error. isOfflineState must be set before each charge because it decides whether
 * errors appear as Error or OfflineError.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.MobileMoneyCharge
import com.norbedor.android.ui.paymentchannels.mobilemoney.numberform.MobileMoneyNumberFormState
import com.norbedor.android.ui.utilities.CountdownTimer
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.isFatal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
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
 * All work is launched in scope; only the countdown timers run on countdownDispatcher, which tests
 * can replace.
 */
internal class MobileMoneySession(
    private val accessCodeData: AccessCodeData,
    private val providerKey: String,
    private val transactionRepository: TransactionRepository,
    private val stringProvider: StringProvider,
    private val host: PaymentSessionHost,
    private val scope: CoroutineScope,
    private val countdownDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    companion object {
        /**
         * Length passed to CountdownTimer.start for the copy-icon timers, which act only when the
         * emitted value reaches 0.
         */
        private const val TEXT_COPY_DURATION = 5000
        /**
         * Between them, these allow 12 extra status checks spaced 5000 ms apart, about a minute of
         * polling after the first check, before the offline requery error is shown.
         */
        private const val OFFLINE_REQUERY_DELAY_MS = 5000L
        private const val OFFLINE_REQUERY_MAX_COUNT = 12
        private const val OFFLINE_REQUERY_INIT_COUNT = 0
        private const val OFFLINE_REQUERY_COUNT_INCREMENTER = 1
    }

    private val _state =
        MutableStateFlow<MobileMoneyPaymentState>(MobileMoneyPaymentState.EnterNumber)
    val state: StateFlow<MobileMoneyPaymentState>
        get() = _state

    /**
     * Empty when the access code offers no mobile money options; the form then has nothing to
     * select.
     */
    private val providers = accessCodeData.channelOptions.mobileMoney ?: emptyList()

    /**
     * Matched without regard to case, so a key such as "mobile_money" also opens the generic
     * entry.
     */
    private val isGenericEntry = providerKey.equals("MOBILE_MONEY", true)
    private val country = MobileMoneyKeys.resolveCountryFromProviders(providers.map { it.key })
    private val _numberFormUiState =
        MutableStateFlow(
            MobileMoneyNumberFormState(
                amount = accessCodeData.amount,
                currency = accessCodeData.currency,
                providers = providers,
                providerKey =
                    when {
                        // A specific provider key is used as given; a generic entry with exactly
                        // one provider preselects it; otherwise the key stays null until
                        // onProviderSelected, and payOnline and retrySameNumber do nothing while
                        // it is null.
                        !isGenericEntry -> providerKey
                        providers.size == 1 -> providers.first().key
                        else -> null
                    },
                country = country,
                showProviderDropdown = isGenericEntry,
            ),
        )
    val numberFormUiState: StateFlow<MobileMoneyNumberFormState> = _numberFormUiState.asStateFlow()
    private val paybillNumber = MutableStateFlow("")
    private val accountNumber = MutableStateFlow("")
    private val isOfflineState = MutableStateFlow(false)
    /**
     * Shared by every offline requery loop; reset to 0 when the maximum is reached and at each new
     * charge.
     */
    private val offlineRequeryCounter = MutableStateFlow(OFFLINE_REQUERY_INIT_COUNT)
    /** Listener for the latest charge's transaction event; the countdown's own check cancels it. */
    private var transactionEventJob: Job? = null
    /**
     * Both copy icons start visible and are hidden only while their copy timer runs.
     */
    private val _showPaybillNumberCopyIcon = MutableStateFlow(true)
    val showPaybillNumberCopyIcon: StateFlow<Boolean> = _showPaybillNumberCopyIcon.asStateFlow()
    private val _showAccountNumberCopyIcon = MutableStateFlow(true)
    val showAccountNumberCopyIcon: StateFlow<Boolean> = _showAccountNumberCopyIcon.asStateFlow()

    /**
     * Read from the current form state, so it changes whenever another provider is selected.
     */
    val supportsOfflinePayment: Boolean
        get() = _numberFormUiState.value.providerKey.equals("MPESA", true)

    /**
     * Fallback text used when a status check or transaction event fails without a message of its
     * own.
     */
    private val genericErrorMessageRes: Int
        get() =
            if (supportsOfflinePayment) {
                R.string.pstk_mpesa_payment_generic_error_message
            } else {
                R.string.pstk_airtel_payment_generic_error_message
            }
    val amount: String get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    fun onPhoneNumberChanged(phoneNumber: String) {
        _numberFormUiState.update { it.copy(phoneNumber = phoneNumber) }
    }

    // Stores the international form of the entered number when it is valid, otherwise clears it.
    fun validatePhoneNumber() {
        val formState = _numberFormUiState.value
        _numberFormUiState.update {
            it.copy(formattedPhoneNumber = if (formState.isPhoneNumberValid()) formState.internationalPhoneNumber else null)
        }
    }

    private fun resetNumberFormUiState() {
        // Keeps the selected provider, so the user returns to the form with the same provider
        // still chosen.
        _numberFormUiState.update { it.copy(phoneNumber = "", isProcessing = false) }
    }

    private fun chargeMoney(
        phoneNumber: String?,
        providerKey: String,
    ) {
        // Each attempt gets the full number of requeries.
        offlineRequeryCounter.value = OFFLINE_REQUERY_INIT_COUNT
        // The charge and the handling of its result run in one coroutine, so state changes follow
        // the repository response in order.
        scope.launch {
            processResult(
                transactionRepository.chargeMobileMoney(accessCodeData.id, providerKey, phoneNumber),
            )
        }
    }

    fun payOnline() {
        val selectedProviderKey = _numberFormUiState.value.providerKey ?: return
        // Marks the form as submitting before the charge; only the EnterNumber action clears this
        // flag here.
        _numberFormUiState.update { it.copy(isProcessing = true) }
        // Runs before the charge so formattedPhoneNumber matches the current input when the
        // form state is read below.
        validatePhoneNumber()
        // Cleared before charging so that any failure from this charge is shown as Error, not
        // OfflineError.
        isOfflineState.value = false
        chargeMoney(_numberFormUiState.value.formattedPhoneNumber, selectedProviderKey)
    }

    fun payOffline() {
        _state.value =
            MobileMoneyPaymentState.Loading(
                stringProvider.getString(R.string.pstk_mpesa_offline_switch_text),
            )
        isOfflineState.value = true
        // The offline charge sends no phone number and the fixed key "MPESA_OFF"; isOfflineState
        // is set first so failures map to OfflineError.
        chargeMoney(null, "MPESA_OFF")
    }

    fun onProviderSelected(index: Int) {
        // An index outside the provider list is ignored.
        val provider = _numberFormUiState.value.providers.getOrNull(index) ?: return
        // The stored international number is cleared so it has to be validated again for the new
        // provider.
        _numberFormUiState.update { it.copy(providerKey = provider.key, formattedPhoneNumber = null) }
    }

    private fun processResult(result: Result<MobileMoneyCharge>) {
        // A Result holds either a value or an exception, so exactly one of these handlers runs.
        result.onSuccess(::handleSuccessResult)
        result.onFailure(::handleFailure)
    }

    private fun handleSuccessResult(chargeResult: MobileMoneyCharge) {
        when (val action = chargeResult.action) {
            MobileMoneyCharge.Action.EnterNumber -> {
                // The server is asking for a number, so the form becomes editable again.
                _numberFormUiState.update { it.copy(isProcessing = false) }
                _state.value = MobileMoneyPaymentState.EnterNumber
            }
            is MobileMoneyCharge.Action.ShowInstruction -> {
                // The delay is passed as both the total and the remaining time, so the countdown
                // starts full.
                val delayTimeMs = action.requeryDelayMs
                val instruction =
                    action.instruction.ifEmpty {
                        authorizeInstruction()
                    }
                val phone = chargeResult.phone.orEmpty()
                _state.value = MobileMoneyPaymentState.InProgress(
                    instruction,
                    phone,
                    delayTimeMs,
                    delayTimeMs,
                )
                // The timer and the event listener race: a Success event cancels the timer and
                // checks the status, a non-success event cancels it and shows an error, and a
                // timer that reaches 0 first cancels the listener and triggers the check itself.
                val requeryTimerJob = startRequeryDelayTimer(delayTimeMs)
                observeTransactionEvent(chargeResult.channelName) { event ->
                    if (event.status == TransactionStatus.Success) {
                        requeryTimerJob.cancel()
                        checkPaymentStatus()
                    } else {
                        requeryTimerJob.cancel()
                        handleTransactionEventFailure(event.message)
                    }
                }
            }
            is MobileMoneyCharge.Action.ShowOfflineDetails -> {
                // Stored so showOfflineDetails can rebuild this screen later, for example when
                // coming back from the Lipa steps.
                paybillNumber.value = action.paybillNumber.orEmpty()
                accountNumber.value = action.accountNumber.orEmpty()
                _state.value = MobileMoneyPaymentState.ShowOfflineDetails(
                    amount,
                    paybillNumber.value,
                    accountNumber.value,
                )
                // No countdown runs for offline details; only a transaction event moves this
                // screen forward on its own.
                observeTransactionEvent(chargeResult.channelName) { event ->
                    if (event.status == TransactionStatus.Success) {
                        checkPaymentStatus()
                    } else {
                        handleTransactionEventFailure(event.message)
                    }
                }
            }
        }
    }

    /**
     * Fallback instruction used when a charge comes back with an empty instruction.
     * Uses the selected provider's display name, or its key when the provider is unknown.
     */
    private fun authorizeInstruction(): String {
        val key = _numberFormUiState.value.providerKey
        // Uses the provider's display value when its key is in the list, otherwise the raw key, or
        // an empty string when no provider is selected.
        val providerName = providers.firstOrNull { it.key == key }?.value ?: key.orEmpty()
        return stringProvider.getString(R.string.pstk_mobile_money_authorize_instruction, providerName)
    }

    private fun handleFailure(error: Throwable) {
        Logger.error(error, error.message.orEmpty())
        // A non-fatal PaystackError shows its own message and the session continues; any other
        // error shows the generic message and is also reported to the host.
        if (error is PaystackError && !error.isFatal) {
            _state.update {
                if (isOfflineState.value) {
                    MobileMoneyPaymentState.OfflineError(error.message)
                } else {
                    MobileMoneyPaymentState.Error(error.message)
                }
            }
        } else {
            val genericMessage = stringProvider.getString(R.string.pstk_generic_error_msg)
            _state.update {
                if (isOfflineState.value) {
                    MobileMoneyPaymentState.OfflineError(genericMessage)
                } else {
                    MobileMoneyPaymentState.Error(genericMessage)
                }
            }
            host.onSessionError(error)
        }
    }

    /**
     * Each tick updates timeLeftMs only while the state is still InProgress, and a tick of 0
     * starts the status check; after the user leaves that screen, ticks change nothing.
     */
    private fun startRequeryDelayTimer(delayTimeMs: Int): Job = scope.launch(countdownDispatcher) {
        CountdownTimer()
            .start(delayTimeMs)
            .collectLatest { countDownTime ->
                val state = _state.value
                // compareAndSet keeps a state set meanwhile on the other dispatcher from being
                // overwritten by this stale tick.
                if (state is MobileMoneyPaymentState.InProgress &&
                    _state.compareAndSet(state, state.copy(timeLeftMs = countDownTime))
                ) {
                    if (countDownTime == 0) {
                        transactionEventJob?.cancel()
                        checkPaymentStatus()
                    }
                }
            }
    }

    internal fun checkPaymentStatus() {
        scope.launch {
            // Set before the request. startOfflineRequeryDelay depends on this state still being
            // in place to decide whether to poll again.
            _state.value = MobileMoneyPaymentState.VerifyingPayment
            val paymentStatus = transactionRepository.checkPendingCharge(
                accessCodeData.accessCode,
            )
            paymentStatus.onFailure(::handleFailure)
            paymentStatus.onSuccess { charge ->
                when (charge.status) {
                    TransactionStatus.Success -> host.onCharged(charge)
                    // The charge is still pending, so the status is checked again after a delay.
                    TransactionStatus.Requery -> startOfflineRequeryDelay()
                    TransactionStatus.Failed -> {
                        // A failed charge shows the server's message when there is one, otherwise
                        // the provider-specific fallback.
                        val errorMessage = charge.message ?: stringProvider.getString(genericErrorMessageRes)
                        _state.update {
                            if (isOfflineState.value) {
                                MobileMoneyPaymentState.OfflineError(errorMessage)
                            } else {
                                MobileMoneyPaymentState.Error(errorMessage)
                            }
                        }
                    }
                    else -> {
                        // Any other status is treated as a failure with the fallback message.
                        val errorMessage = stringProvider.getString(genericErrorMessageRes)
                        _state.update {
                            if (isOfflineState.value) {
                                MobileMoneyPaymentState.OfflineError(errorMessage)
                            } else {
                                MobileMoneyPaymentState.Error(errorMessage)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun observeTransactionEvent(
        channelName: String,
        onEvent: (TransactionEvent) -> Unit,
    ) {
        transactionEventJob = scope.launch {
            // Waits for a single event on the channel; a failure goes through handleFailure like a
            // failed charge.
            transactionRepository
                .awaitTransactionEvent(channelName)
                .apply {
                    onFailure { handleFailure(it) }
                    onSuccess { onEvent(it) }
                }
        }
    }

    private fun handleTransactionEventFailure(message: String?) {
        // Same fallback rule as a Failed status: the event's message if present, otherwise the
        // provider-specific text.
        val errorMessage = message ?: stringProvider.getString(genericErrorMessageRes)
        if (isOfflineState.value) {
            _state.value = MobileMoneyPaymentState.OfflineError(errorMessage)
        } else {
            _state.value = MobileMoneyPaymentState.Error(errorMessage)
        }
    }

    private fun startOfflineRequeryDelay() {
        scope.launch {
            delay(OFFLINE_REQUERY_DELAY_MS)
            val state = _state.value
            // Polling continues only while the state is still VerifyingPayment, so moving to
            // another screen during the delay ends the loop.
            if (state is MobileMoneyPaymentState.VerifyingPayment) {
                // Example: the counter goes 0→1 on the first requery and reaches 12 after twelve
                // rechecks; the next Requery then shows this error and resets the counter to 0.
                if (offlineRequeryCounter.value == OFFLINE_REQUERY_MAX_COUNT) {
                    val message = stringProvider.getString(R.string.pstk_mpesa_offline_requery_error_message)
                    // Only M-Pesa has the offline screen; other providers get the online error.
                    _state.value =
                        if (supportsOfflinePayment) {
                            MobileMoneyPaymentState.OfflineError(message, true)
                        } else {
                            MobileMoneyPaymentState.Error(message)
                        }
                    offlineRequeryCounter.value = OFFLINE_REQUERY_INIT_COUNT
                } else {
                    offlineRequeryCounter.value += OFFLINE_REQUERY_COUNT_INCREMENTER
                    checkPaymentStatus()
                }
            }
        }
    }

    fun showPayWithLipaSteps() {
        _state.value = MobileMoneyPaymentState.ShowPayWithLipaSteps
    }

    /**
     * Before any offline details arrive, the stored paybill and account numbers are empty strings.
     */
    fun showOfflineDetails() {
        _state.value =
            MobileMoneyPaymentState.ShowOfflineDetails(
                amount,
                paybillNumber.value,
                accountNumber.value,
            )
    }

    /**
     * Same check as the one triggered by events and timers, so it sets VerifyingPayment and may
     * start offline polling.
     */
    fun checkOfflinePaymentStatus() {
        checkPaymentStatus()
    }

    fun retrySameNumber() {
        // Charges again with the number already in the form, without validating it again.
        val selectedProviderKey = _numberFormUiState.value.providerKey ?: return
        _state.value = MobileMoneyPaymentState.Loading()
        isOfflineState.value = false
        chargeMoney(_numberFormUiState.value.formattedPhoneNumber, selectedProviderKey)
    }

    fun switchToOnline() {
        // Clears the number and the submitting flag so the online form starts fresh.
        resetNumberFormUiState()
        isOfflineState.value = false
        _state.value = MobileMoneyPaymentState.EnterNumber
    }

    fun startCopyPaybillNumberCountdownTimer() {
        _showPaybillNumberCopyIcon.value = false
        // The icon comes back only if the state is still ShowOfflineDetails when the timer reaches
        // 0; otherwise this timer leaves it hidden.
        scope.launch(countdownDispatcher) {
            CountdownTimer()
                .start(TEXT_COPY_DURATION)
                .collectLatest {
                    val mobileMoneyState = _state.value
                    if (mobileMoneyState is MobileMoneyPaymentState.ShowOfflineDetails && it == 0) {
                        _showPaybillNumberCopyIcon.value = true
                    }
                }
        }
    }

    fun startCopyAccountNumberCountdownTimer() {
        // Works like the paybill copy timer but for the account-number icon, with its own flag, so
        // the two timers do not affect each other.
        _showAccountNumberCopyIcon.value = false
        scope.launch(countdownDispatcher) {
            CountdownTimer()
                .start(TEXT_COPY_DURATION)
                .collectLatest {
                    val mobileMoneyState = _state.value
                    if (mobileMoneyState is MobileMoneyPaymentState.ShowOfflineDetails && it == 0) {
                        _showAccountNumberCopyIcon.value = true
                    }
                }
        }
    }

    /**
     * Same charge as payOffline; only the loading text differs.
     */
    fun retryPayOffline() {
        _state.value =
            MobileMoneyPaymentState.Loading(
                stringProvider.getString(R.string.pstk_mpesa_offline_retry_payment_text),
            )
        isOfflineState.value = true
        chargeMoney(null, "MPESA_OFF")
    }
}
