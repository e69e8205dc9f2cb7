/*
 * Drives a TransferSession directly against a hand-built repository, so each test decides when
 * every account reply and transfer event lands. Account replies are deferreds keyed by preferred
 * provider, created when the session asks and completed later by the test. Events pass through one
 * shared flow, and each subscriber sees only its channel's events. Checking a pending charge never
 * returns. The session runs on a StandardTestDispatcher tied to runTest's scheduler, so nothing it
 * does happens until runCurrent or advanceTimeBy moves time.
 */
package com.norbedor.android.ui.transfer

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.SheetTestSupport.noOutcomeHost
import com.norbedor.android.ui.SheetTestSupport.unusedRepository
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.paymentchannels.transfer.TransferPaymentState
import com.norbedor.android.ui.paymentchannels.transfer.TransferSession
import com.norbedor.android.ui.utilities.StringProviderImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Orderings the stand-in server cannot produce: late account replies and events after the timeout. */
@RunWith(AndroidJUnit4::class)
class TransferSessionTest {
    private val access = StandInServer.createTransaction(amount = 5_000_00, channels = listOf(PaymentChannel.BANK_TRANSFER))
    /**
     * The null key is the account request the session makes on start, and the bank slugs are the
     * requests made by userSelectedBank. getValue throws if the session has not asked yet, so each
     * completion must follow a runCurrent.
     */
    private val accounts = mutableMapOf<String?, CompletableDeferred<Result<TransferDetails>>>()
    /**
     * With no replay or buffer, an event emitted before the session collects that channel is
     * dropped. Each emit therefore comes only after the state shows the account.
     */
    private val events = MutableSharedFlow<Pair<String, TransferEvent>>()
    private val repository = object : TransactionRepository by unusedRepository {
        override suspend fun chargeWithTransfer(transactionId: Long, fulfilLateNotification: Boolean, preferredProvider: String?) =
            accounts.getOrPut(preferredProvider) { CompletableDeferred() }.await()
        override fun observeTransferEvents(channelName: String) =
            events.filter { it.first == channelName }.map { it.second }
        // This suspends until cancelled, so a pending-charge check can never settle the state
        // here.
        override suspend fun checkPendingCharge(accessCode: String): Result<Charge> = awaitCancellation()
    }
    private val host = noOutcomeHost

    /**
     * The session's coroutines run in backgroundScope, so runTest does not wait for them or fail
     * when they are still running at the end. The runCurrent lets the start-up account request
     * reach the repository.
     */
    private fun TestScope.session() = TransferSession(
        access, repository, StringProviderImpl(ApplicationProvider.getApplicationContext()), host,
        backgroundScope, StandardTestDispatcher(testScheduler),
    ).also { runCurrent() }

    /**
     * Same slug, same arguments, so the expected state built here matches the one the session
     * holds. The last argument is the channel name that the events flow filters on.
     */
    private fun account(slug: String) = TransferDetails("Store", "9900$slug", "ref", slug, slug, 0, access.id, "channel-$slug")

    /**
     * The second bank's reply lands first and the first bank's reply lands later. The state must
     * keep the second account, and the session must listen on its channel.
     */
    @Test fun aLateReplyForAnEarlierBankDoesNotReplaceTheChosenAccount() = runTest {
        val session = session()
        session.userSelectedBank("first")
        runCurrent()
        session.userSelectedBank("second")
        runCurrent()
        accounts.getValue("second").complete(Result.success(account("second")))
        runCurrent()
        accounts.getValue("first").complete(Result.success(account("first")))
        runCurrent()
        assertEquals(TransferPaymentState.AwaitingPayment(account("second")), session.state.value)
        // credit_request_pending on the chosen account's channel moves the state to
        // ConfirmingPayment.
        events.emit("channel-second" to TransferEvent("credit_request_pending", null))
        runCurrent()
        assertTrue(session.state.value is TransferPaymentState.ConfirmingPayment)
    }

    @Test fun aPendingEventAfterTheTimeoutStartsANewConfirmationWindow() = runTest {
        val session = session()
        accounts.getValue(null).complete(Result.success(account("wema")))
        runCurrent()
        session.userTappedIveSentTheMoney()
        // One millisecond past ten minutes of virtual time is the shortest step that lets the
        // confirmation timeout fire.
        advanceTimeBy(10 * 60 * 1000 + 1)
        assertEquals(TransferPaymentState.TakingLonger(account("wema")), session.state.value)
        // A pending event after TakingLonger puts the session back to confirming.
        events.emit("channel-wema" to TransferEvent("pending", null))
        runCurrent()
        assertTrue(session.state.value is TransferPaymentState.ConfirmingPayment)
        // Another whole window must pass after the pending event before the session gives up
        // again.
        advanceTimeBy(10 * 60 * 1000 + 1)
        assertEquals(TransferPaymentState.TakingLonger(account("wema")), session.state.value)
    }
}
