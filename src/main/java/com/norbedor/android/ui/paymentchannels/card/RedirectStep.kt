/*
 * Drives a redirect authentication through a single RedirectAuthState flow. startWebAuth moves to
 * Authenticating, asks for a tab launch and starts the 3DS wait. The platform then confirms with
 * onTabLaunched or onTabLaunchFailed, and signals the user's return with onReturnedFromAuthTab.
 * Every outcome, from the wait, a failed launch or a return, passes through report. report stores
 * the first result in state and forwards it to the host.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.paymentchannels.card.auth.redirect.RedirectAuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Sends the cardholder to the 3-D Secure authentication page and reports
 * the outcome to the host.
 *
 * The definitive result comes from waiting on the transaction's 3DS result.
 * If the user comes back from the auth tab before that arrives, the step
 * reports [TransactionStatus.Pending] instead. Only the first result is
 * reported.
 */
internal class RedirectStep(
    authUrl: String,
    private val transactionData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) : CardStep {
    private val _state = MutableStateFlow(RedirectAuthState(authUrl = authUrl))
    val state: StateFlow<RedirectAuthState> = _state.asStateFlow()

    /**
     * Only the URL changes; phase, pending-launch flag and any stored result are kept.
     */
    fun updateAuthUrl(authUrl: String) {
        _state.update { it.copy(authUrl = authUrl) }
    }

    /** Marks the step as authenticating, requests a tab launch and starts waiting for the 3DS result. */
    fun startWebAuth() {
        // While pendingTabLaunch is true, onReturnedFromAuthTab ignores return signals, so a
        // return that arrives before onTabLaunched reports nothing.
        _state.update {
            it.copy(
                phase = RedirectAuthState.Phase.Authenticating,
                pendingTabLaunch = true,
            )
        }

        // Each call starts another waiter coroutine. The result guard in report keeps only the
        // first outcome that reaches it.
        listenFor3dsResult()
    }

    /** The platform has actually launched the auth tab; it is now safe to wait out a user return. */
    fun onTabLaunched() {
        _state.update { it.copy(pendingTabLaunch = false) }
    }

    /**
     * The platform could not open the auth page (e.g. no default browser).
     * Clears the pending-launch flag and reports a failure.
     */
    fun onTabLaunchFailed() {
        _state.update { it.copy(pendingTabLaunch = false) }
        // The failure goes through report, so it is dropped if a result was already stored.
        report(Result.failure(PaystackError("Unable to open the authentication page. No browser is available.")))
    }

    /**
     * The platform signalled the user is back from the auth tab. Reports
     * [TransactionStatus.Pending] while authenticating, unless the tab launch
     * has not yet been confirmed by [onTabLaunched] or a result was already
     * reported.
     */
    fun onReturnedFromAuthTab() {
        val current = _state.value
        // Example: phase is Authenticating and the launch is confirmed, so Pending is reported. A
        // 3DS result arriving later is then dropped by report.
        if (current.phase == RedirectAuthState.Phase.Authenticating && !current.pendingTabLaunch) {
            report(Result.success(TransactionStatus.Pending))
        }
    }

    /** Waits for the transaction's 3DS result and reports it. */
    private fun listenFor3dsResult() {
        scope.launch {
            // Suspends until the repository returns the 3DS outcome for this transaction id.
            val outcome = transactionRepository.await3dsResult(transactionData.id)
            report(outcome)
        }
    }

    /** Stores and emits the result, unless one has already been reported. */
    private fun report(result: Result<TransactionStatus>) {
        // A null result means nothing has been reported yet. Calls made after a result is stored
        // return here.
        if (_state.value.result != null) return
        _state.update { it.copy(result = result) }
        // The host is called after the state holds the result, so state observers and the host see
        // the same value.
        host.on3dsResult(result)
    }
}
