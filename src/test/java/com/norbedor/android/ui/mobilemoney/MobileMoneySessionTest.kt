/*
 * Drives MobileMoneySession directly, under a test dispatcher with a hand-written repository, to
 * force one ordering: the countdown's status check starts first, then the transaction event
 * arrives. payOnline charges, and the charge asks to show an instruction with 1000. The session
 * then waits on awaitTransactionEvent, which suspends on a deferred the test completes later. When
 * the countdown ends, checkPendingCharge is counted and never returns. The test completes the
 * event with success and asserts that the count stays at one.
 */
package com.norbedor.android.ui.mobilemoney

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.ChannelOptions
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.SheetTestSupport.noOutcomeHost
import com.norbedor.android.ui.SheetTestSupport.unusedRepository
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.MobileMoneyCharge
import com.norbedor.android.ui.paymentchannels.mobilemoney.MobileMoneySession
import com.norbedor.android.ui.utilities.StringProviderImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** An ordering the stand-in server cannot produce: the event arriving after the countdown's own check. */
@RunWith(AndroidJUnit4::class)
class MobileMoneySessionTest {
    /**
     * Only the transaction data comes from StandInServer; the session's charge, event and status
     * calls below are answered by the overriding object.
     */
    private val access = StandInServer.createTransaction(
        amount = 150_00,
        currency = "KES",
        channels = listOf(PaymentChannel.MOBILE_MONEY),
        channelOptions = ChannelOptions(mobileMoney = listOf(StandInServer.mobileMoneyOption("MPESA"))),
    )
    /**
     * The test completes this deferred at the moment it chooses, so awaitTransactionEvent stays
     * suspended until after the first status check.
     */
    private val event = CompletableDeferred<Result<TransactionEvent>>()
    /**
     * Compared before and after the event; a rise to two would mean the event started a second
     * check.
     */
    private var statusChecks = 0
    /**
     * Members that are not overridden are delegated to unusedRepository; only the three calls
     * below are answered here.
     */
    private val repository = object : TransactionRepository by unusedRepository {
        override suspend fun chargeMobileMoney(transactionId: String, provider: String, phone: String?) =
            Result.success(MobileMoneyCharge("channel", phone, provider, transactionId, MobileMoneyCharge.Action.ShowInstruction("Approve", 1000)))
        override suspend fun awaitTransactionEvent(channelName: String) = event.await()
        // awaitCancellation keeps this first check outstanding for good, so the event always
        // arrives while it is still pending.
        override suspend fun checkPendingCharge(accessCode: String): Result<Charge> {
            statusChecks++
            return awaitCancellation()
        }
    }
    private val host = noOutcomeHost

    @Test fun anEventAfterTheCountdownsCheckStartsNoSecondCheck() = runTest {
        // backgroundScope is cancelled when runTest finishes, so the forever-pending check does
        // not keep the test alive. The dispatcher shares testScheduler, so advanceTimeBy drives
        // the session's countdown.
        val session = MobileMoneySession(
            access, "MPESA", repository, StringProviderImpl(ApplicationProvider.getApplicationContext()), host,
            backgroundScope, StandardTestDispatcher(testScheduler),
        )
        session.payOnline()
        // 1001 is one unit past the 1000 from the charge, so the countdown has fired and its check
        // has begun.
        advanceTimeBy(1001)
        assertEquals(1, statusChecks)
        event.complete(Result.success(TransactionEvent(TransactionStatus.Success, null)))
        // runCurrent runs the work queued by the completed event without moving virtual time, so
        // any second check would already have been counted.
        runCurrent()
        assertEquals(1, statusChecks)
    }
}
