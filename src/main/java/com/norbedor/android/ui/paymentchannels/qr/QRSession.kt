/*
 * Drives one QR payment attempt from generating the code to a single terminal outcome.
 * Construction starts generation, which moves the state to AwaitingScan and then subscribes to the
 * socket events for that QR. The app-resume and manual-tap paths each launch a one-off
 * pending-charge check that races the socket. completeWith and showError share the isResolved
 * flag, so only the first terminal result is routed to the host or shown. The three job handles
 * track coroutines in flight, and cancelAll clears all of them before any terminal routing or
 * channel change.
 */
package com.norbedor.android.ui.paymentchannels.qr

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.QRDetails
import com.norbedor.android.ui.paymentchannels.awaitSettledCharge
import com.norbedor.android.ui.utilities.CurrencyFormatter
import com.norbedor.android.ui.utilities.isFatal
import com.norbedor.android.ui.utilities.StringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * State holder for one QR channel within a payment session.
 *
 * Generates the QR and listens for the socket completion event; on app resume it checks the pending
 * charge so a scan that completed while the app was backgrounded is still detected. A manual
 * "I've completed payment" tap triggers the same verification, with a "couldn't confirm yet" hint
 * when the charge is still pending.
 *
 * Work runs inside [scope] and outcomes are reported through [host].
 *
 * [variant] supplies [QRVariant.supportsAppDeeplinks] for QR generation and is exposed for the screen.
 */
internal class QRSession(
    private val accessCodeData: AccessCodeData,
    val variant: QRVariant,
    private val transactionRepository: TransactionRepository,
    private val stringProvider: StringProvider,
    private val host: PaymentSessionHost,
    private val scope: CoroutineScope,
) {
    /**
     * Starts as LoadingQR, but generate can replace it with Error right away when no provider is
     * configured.
     */
    private val _state = MutableStateFlow<QRPaymentState>(QRPaymentState.LoadingQR)
    val state: StateFlow<QRPaymentState> = _state

    /** Human-readable amount for the header. */
    val amount: String
        get() = CurrencyFormatter.format(accessCodeData.amount, accessCodeData.currency)

    /** The QR provider code from the access code's channel options, or empty if none. */
    private val channelOption: String
        get() = QRVariant.providerCode(accessCodeData.channelOptions.qr).orEmpty()

    /**
     * Each handle is cancelled before it is reassigned, so at most one coroutine of each kind runs
     * in scope at a time.
     */
    private var generateJob: Job? = null
    private var eventJob: Job? = null
    private var verifyJob: Job? = null

    /** Guards against double-routing if the terminal status arrives on multiple paths. */
    private var isResolved = false

    /**
     * Runs during construction, so a missing provider already shows as Error when the object is
     * returned.
     */
    init {
        generate()
    }

    /** "Try again" on an error: regenerate the QR. */
    fun retry() {
        cancelAll()
        // A previous showError left isResolved true; without this reset, every terminal result
        // from the new QR would be ignored.
        isResolved = false
        generate()
    }

    /** Manual "I've completed payment" tap: verify the charge now and route the outcome. */
    fun userTappedCompletedPayment() {
        // Acts only while the QR is shown, so taps during LoadingQR, Verifying or Error, and
        // repeated taps, do nothing.
        val awaiting = _state.value as? QRPaymentState.AwaitingScan ?: return
        // Stop passively listening while the charge is being verified.
        eventJob?.cancel()
        eventJob = null
        // The state keeps the QR details so returnToAwaitingScan can show the same code again.
        _state.value = QRPaymentState.Verifying(awaiting.details)
        verifyJob?.cancel()
        verifyJob =
            scope.launch {
                transactionRepository
                    .checkPendingCharge(accessCodeData.accessCode)
                    .onSuccess { charge ->
                        if (!resolveIfTerminal(charge)) {
                            // Still pending — keep the QR on screen and show a hint.
                            returnToAwaitingScan(awaiting.details)
                        }
                    }
                    .onFailure {
                        // A failed check is not terminal: the user goes back to the QR with the
                        // hint, and listening resumes.
                        Logger.error(it, it.message.orEmpty())
                        returnToAwaitingScan(awaiting.details)
                    }
            }
    }

    /** "Change payment method": cancel in-flight work and hand control back to the host. */
    fun userTappedChangePaymentMethod() {
        cancelAll()
        host.onChangeChannel()
    }

    /**
     * App returned to the foreground. If we're still showing the QR, reconnect the event socket if
     * needed and verify the charge — so a scan that completed while backgrounded is detected without
     * the user having to tap anything.
     */
    fun onResumed() {
        // Verifying is not AwaitingScan, so resuming during a manual check does not launch a
        // second one.
        if (_state.value !is QRPaymentState.AwaitingScan) return
        transactionRepository.reconnectEventsIfNeeded()

        verifyJob?.cancel()
        verifyJob =
            scope.launch {
                // A null result ends quietly. Unlike the manual path, a pending charge adds no
                // hint, and the event listener keeps running.
                val charge = transactionRepository.awaitSettledCharge(accessCodeData.accessCode) ?: return@launch
                resolveIfTerminal(charge)
            }
    }

    private fun generate() {
        val channel = channelOption
        // channelOption maps a missing provider to an empty string, so this check catches both
        // absent and blank codes.
        if (channel.isBlank()) {
            // No QR provider in the channel options: report it as a failure.
            handleFailure(PaystackError(stringProvider.getString(R.string.pstk_qr_no_provider)))
            return
        }
        _state.value = QRPaymentState.LoadingQR
        // Cancelling an earlier generation stops a stale result from overwriting the state or
        // starting a second listener.
        generateJob?.cancel()
        generateJob =
            scope.launch {
                transactionRepository
                    .generateQr(
                        transactionId = accessCodeData.id,
                        channel = channel,
                        showsReference = variant.supportsAppDeeplinks,
                    )
                    .onSuccess { details ->
                        _state.value = QRPaymentState.AwaitingScan(details)
                        // Listening can only start after generation succeeds, because the channel
                        // name comes from the returned details.
                        listenForEvents(details.eventChannel)
                    }
                    .onFailure { handleFailure(it) }
            }
    }

    /** Subscribes to the QR events on [channelName] and reacts to each status. */
    private fun listenForEvents(channelName: String) {
        eventJob?.cancel()
        eventJob =
            scope.launch {
                transactionRepository
                    .observeQrEvents(channelName)
                    .catch { Logger.error(it, it.message.orEmpty()) }
                    .collect(::processEvent)
            }
    }

    /** Routes a socket event: success completes, failure shows the error, anything else is logged. */
    private fun processEvent(event: RedirectAuthResponse) {
        when (event.status) {
            // The event carries no charge data, so a Charge is built from the access code details
            // instead.
            TransactionStatus.Success -> completeWith(chargeFromEvent(event))
            TransactionStatus.Failed -> showError(event.message)
            else -> Logger.info("QR: non-terminal status ${event.status}")
        }
    }

    /**
     * Routes a [charge] reached via the manual-verify or app-resume paths. Returns true if it was
     * terminal (success → completed, failed → error); false if still pending.
     */
    private fun resolveIfTerminal(charge: Charge): Boolean {
        // For example, a Pending status returns false, and the caller decides what happens next.
        return when (charge.status) {
            TransactionStatus.Success -> {
                completeWith(charge)
                true
            }
            TransactionStatus.Failed -> {
                // When both message and displayText are null, showError falls back to the generic
                // error string.
                showError(charge.message ?: charge.displayText)
                true
            }
            else -> false
        }
    }

    /** Returns to [AwaitingScan] with a "couldn't confirm yet" hint and resumes passive listening. */
    private fun returnToAwaitingScan(details: QRDetails) {
        // Keeps a late pending result from replacing a terminal outcome that the socket has
        // already routed.
        if (isResolved) return
        _state.value =
            QRPaymentState.AwaitingScan(
                details = details,
                inlineBanner = stringProvider.getString(R.string.pstk_qr_unconfirmed),
            )
        listenForEvents(details.eventChannel)
    }

    /**
     * Builds a minimal successful [Charge] from a socket event. Amount, currency and reference come
     * from the access code.
     */
    private fun chargeFromEvent(event: RedirectAuthResponse) =
        Charge(
            status = TransactionStatus.Success,
            amount = accessCodeData.amount,
            currency = accessCodeData.currency,
            reference = accessCodeData.reference,
            authUrl = null,
            displayText = null,
            message = event.message,
            countryCode = null,
        )

    /** Stops all work and routes the success to the host (exactly once). */
    private fun completeWith(charge: Charge) {
        // This may be called from inside eventJob or verifyJob. cancelAll cancels that job, but
        // cancellation is cooperative and nothing here suspends, so onCharged still runs.
        if (isResolved) return
        isResolved = true
        cancelAll()
        host.onCharged(charge)
    }

    /** Terminal failure: stop all work and show the error state. */
    private fun showError(message: String?) {
        if (isResolved) return
        isResolved = true
        cancelAll()
        // A PaystackError with a null message also falls back to the generic string here.
        _state.value = QRPaymentState.Error(message ?: stringProvider.getString(R.string.pstk_generic_error_msg))
    }

    /** Routes a thrown failure: non-fatal → error state; fatal → error state + host session error. */
    private fun handleFailure(error: Throwable) {
        Logger.error(error, error.message.orEmpty())
        // Example: a non-fatal PaystackError shows its own message. Any other Throwable, or a
        // fatal PaystackError, shows the generic text and also reports to the host.
        if (error is PaystackError && !error.isFatal()) {
            showError(error.message)
        } else {
            showError(stringProvider.getString(R.string.pstk_generic_error_msg))
            // The Error state is already set before the host is told, so the screen is consistent
            // if the host keeps this session.
            host.onSessionError(error)
        }
    }

    /** Cancels the generation, event-listening, and verification jobs. */
    private fun cancelAll() {
        generateJob?.cancel()
        // Setting the handles to null turns later cancel calls into no-ops and drops references to
        // finished jobs.
        generateJob = null
        eventJob?.cancel()
        eventJob = null
        verifyJob?.cancel()
        verifyJob = null
    }
}
