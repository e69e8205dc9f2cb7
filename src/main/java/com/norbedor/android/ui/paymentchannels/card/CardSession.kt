/*
 * Drives a card payment as a state machine. The current CardStep is published as a StateFlow,
 * steps report charge and 3DS results back through CardStepHost, and each charge status chooses
 * the next form step, an error, or a pending poll. Each form step gets its own coroutine scope,
 * which is cancelled when another step replaces it or when a data-only state is shown. Polling
 * runs in the session scope instead. A successful charge, a fatal error, a missing redirect URL
 * and a timeout are reported to the PaymentSessionHost.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayClient
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayCoordinator
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.isFatal
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class CardSession internal constructor(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val stringProvider: StringProvider,
    googlePayClient: GooglePayClient,
    private val host: PaymentSessionHost,
    private val scope: CoroutineScope
) : CardStepHost {
    // Declared before the initial step is created so the job set by newStepScope() is kept.
    private var stepJob: Job? = null

    /**
     * Built before the first step and given this session as its host, so its readiness check
     * starts as soon as the session is constructed.
     */
    val googlePayCoordinator: GooglePayCoordinator =
        GooglePayCoordinator(
            transactionAccessData = transactionAccessData,
            transactionRepository = transactionRepository,
            googlePayClient = googlePayClient,
            stringProvider = stringProvider,
            host = this,
            scope = scope
        ).also {
            it.checkReadiness()
        }

    /**
     * The session always begins on the card details form, and that form's scope becomes the first
     * stepJob.
     */
    private val _state = MutableStateFlow<CardStep>(
        CardDetailsStep(
            transactionAccessData,
            transactionRepository,
            this,
            newStepScope()
        )
    )
    val state: StateFlow<CardStep> = _state.asStateFlow()

    /**
     * Indicates whether this transaction is a test transaction.
     *
     * @return true if this is a test transaction, false otherwise
     */
    val isTestTransaction: Boolean
        get() = transactionAccessData.isTestTransaction

    // region Form steps

    /**
     * Transitions to a PIN authorization step, keeping the existing step if one is already shown.
     * Called when the charge requires a PIN.
     */
    fun onPinAuth() {
        // Reusing a PinStep that is already shown keeps its scope and state. Only a newly created
        // step cancels the previous step's work, through newStepScope().
        _state.value = _state.value as? PinStep
            ?: PinStep(
                transactionAccessData,
                transactionRepository,
                this,
                newStepScope()
            )
    }

    /**
     * Transitions to a date of birth entry step, keeping the existing step if one is already shown.
     * Called when the charge requires a date of birth.
     */
    fun onDateOfBirthAuth() {
        // Follows the same reuse rule as onPinAuth, so a repeated birthday request does not
        // rebuild the step.
        _state.value = _state.value as? DateOfBirthStep
            ?: DateOfBirthStep(
                transactionAccessData,
                transactionRepository,
                this,
                newStepScope()
            )
    }

    /**
     * Restarts the card payment flow by returning to the card details form,
     * keeping the existing form if it is already shown.
     */
    fun restartCardPayment() {
        // Returning to the form after an error creates a fresh CardDetailsStep with a new scope.
        _state.value = _state.value as? CardDetailsStep
            ?: CardDetailsStep(
                transactionAccessData,
                transactionRepository,
                this,
                newStepScope()
            )
    }

    // endregion

    // region CardStepHost

    override fun onChargeResult(result: Result<Charge>) {
        processCardChargeResponse(result)
    }

    override fun on3dsResult(result: Result<Any?>) {
        process3dsResponse(result)
    }

    // endregion

    // region Charge orchestration

    /**
     * Processes the result of a charge API call.
     */
    fun processCardChargeResponse(result: Result<Charge>) {
        // Exactly one of these branches runs, because a Result is either a success or a failure.
        result.onSuccess { parseTransaction(it) }
        result.onFailure { handleFailure(error = it) }
    }

    /**
     * Processes the result of a 3DS challenge.
     */
    fun process3dsResponse(
        result: Result<Any?>
    ) {
        // Regardless of the 3DS outcome, present a Pending state and start polling.
        result.exceptionOrNull()?.let { Logger.error(it) }
        // A 3DS failure is only logged. The final outcome comes from the pending-charge poll.
        handlePending()
    }

    // endregion

    // region Private helpers

    private fun parseTransaction(charge: Charge) = when (charge.status) {
        // The when is the function's expression body, so it must cover every TransactionStatus. On
        // Success the shown step is left in place and the charge is handed to the host. Failed
        // stays recoverable, while Pending and Requery both start polling.
        TransactionStatus.Success -> {
            host.onCharged(charge)
        }
        TransactionStatus.Failed -> showDataOnly(
            CardStep.Error(
                charge.message ?: stringProvider.getString(R.string.pstk_generic_error_msg),
                isRecoverable = true
            )
        )
        TransactionStatus.SentOtp -> handleOtpAuth(charge)
        TransactionStatus.SendPin -> onPinAuth()
        TransactionStatus.SendBirthday -> onDateOfBirthAuth()
        TransactionStatus.SendAddress -> handleAddressAuth(charge)
        TransactionStatus.SendPhone -> handlePhoneAuth()
        TransactionStatus.OpenUrl -> handleRedirect(charge)
        TransactionStatus.Pending, TransactionStatus.Requery -> handlePending()
        TransactionStatus.Timeout -> handleTimeout(charge)
    }

    private fun handleOtpAuth(charge: Charge) {
        val displayText = charge.displayText
        // An OtpStep that is already shown only gets its instruction text updated, so a repeated
        // SentOtp keeps the same step and scope.
        _state.value = (_state.value as? OtpStep)?.also {
            it.updateInstruction(displayText)
        } ?: OtpStep(displayText, transactionAccessData, transactionRepository, this, newStepScope())
    }

    private fun handleAddressAuth(charge: Charge) {
        val countryCode = charge.countryCode ?: ""
        // Follows the same reuse rule as OTP: an existing AddressStep only receives the new
        // country code.
        _state.value = (_state.value as? AddressStep)?.also {
            it.updateCountryCode(countryCode)
        } ?: AddressStep(
            countryCode,
            transactionAccessData,
            transactionRepository,
            this,
            newStepScope()
        )
    }

    private fun handlePhoneAuth() {
        _state.value = _state.value as? PhoneStep ?: PhoneStep(
            transactionAccessData,
            transactionRepository,
            this,
            newStepScope()
        )
    }

    private fun handleRedirect(charge: Charge) {
        val errorMessage = stringProvider.getString(R.string.pstk_generic_error_msg)
        val authUrl = charge.authUrl
        // The redirect cannot go ahead without an auth URL. In that case a non-recoverable error
        // (the default) is shown and a session error is reported to the host.
        if (authUrl == null) {
            showDataOnly(CardStep.Error(message = errorMessage))
            val error = PaystackError(IllegalStateException("No auth url found"))
            Logger.error(error)
            host.onSessionError(error = error)
            return
        }
        _state.value = (_state.value as? RedirectStep)?.also {
            it.updateAuthUrl(authUrl)
        } ?: RedirectStep(authUrl, transactionAccessData, transactionRepository, this, newStepScope())
    }

    private fun handleTimeout(charge: Charge) {
        // The server's display text is preferred over the generic timeout message. A timeout
        // always ends the session, unlike Failed, which stays recoverable.
        val message = charge.displayText
            ?: stringProvider.getString(R.string.pstk_transaction_timed_out)
        showDataOnly(
            CardStep.Error(
                message = message,
                isRecoverable = false
            )
        )
        host.onSessionError(error = PaystackError(message, TimeoutException(message)))
    }

    private fun handleFailure(error: Throwable) {
        Logger.error(error, error.message ?: "")

        // Non-fatal Paystack errors can be retried from the current step; anything else
        // ends the session.
        if (error is PaystackError && !error.isFatal()) {
            // For example, a non-fatal PaystackError shows its own message and leaves the session
            // open. A fatal PaystackError, or any other Throwable, shows the generic message and
            // passes the raw error to the host.
            showDataOnly(CardStep.Error(error.message, isRecoverable = true))
        } else {
            showDataOnly(
                CardStep.Error(
                    message = stringProvider.getString(R.string.pstk_generic_error_msg),
                    isRecoverable = false
                )
            )
            host.onSessionError(error)
        }
    }

    private fun handlePending() {
        showDataOnly(CardStep.Pending)
        checkPendingCharge()
    }

    private fun checkPendingCharge() {
        // Launched in the session scope rather than a step scope, so the showDataOnly(Pending)
        // call just before it does not cancel it. The result goes back into
        // processCardChargeResponse, so another Pending or Requery repeats the cycle. For example,
        // two pending replies mean the final status arrives after three 5000 ms waits, about 15
        // seconds plus request time.
        scope.launch {
            delay(CHECK_PENDING_DELAY_MILLIS)
            val accessCode = transactionAccessData.accessCode
            val checkPendingChargeResult = transactionRepository.checkPendingCharge(accessCode)
            processCardChargeResponse(checkPendingChargeResult)
        }
    }

    private fun newStepScope(): CoroutineScope {
        // Only one step scope is live at a time, because the previous step's job is cancelled
        // before a new one is made.
        stepJob?.cancel()
        // A child of the session's job, so ending the session also cancels the step. As a
        // SupervisorJob, one failing child coroutine does not cancel the step's other children.
        val newStepJob = SupervisorJob(scope.coroutineContext.job)

        stepJob = newStepJob
        return CoroutineScope(scope.coroutineContext + newStepJob)
    }

    private fun showDataOnly(step: CardStep) {
        // Error and Pending have no scope of their own, so the last step's work is stopped here.
        // stepJob keeps the cancelled job, and cancelling it again later has no effect.
        stepJob?.cancel()
        _state.value = step
    }

    companion object {
        /**
         * Wait before each pending-charge check, repeated for as long as the status stays pending.
         */
        private const val CHECK_PENDING_DELAY_MILLIS = 5000L
    }

    // endregion
}
