package com.norbedor.android.ui.capitecpay

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.PaystackConfig
import com.norbedor.android.core.api.PaystackServices
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.data.transaction.TransactionRepositoryImpl
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.paymentchannels.capitecpay.CapitecPayPaymentState
import com.norbedor.android.ui.paymentchannels.capitecpay.CapitecPaySession
import com.norbedor.android.ui.utilities.StringProviderImpl
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * With the event connection gone, the session learns the outcome only by re-querying: at once on
 * "I've approved", and every 10 s once the approval window has run out.
 */
@RunWith(AndroidJUnit4::class)
class CapitecPayRequeryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Holds charge statuses and throwables side by side, hence the Any element type. Both sessions
     * add to this one list, so the final assertion also requires that the declined session
     * reported nothing through the host.
     */
    private val outcomes = mutableListOf<Any>()
    private val host = object : PaymentSessionHost {
        override fun onCharged(charge: Charge) { outcomes += charge.status }
        override fun onSessionError(error: Throwable) { outcomes += error }
        override fun onChangeChannel() = Unit
    }
    /**
     * Passes every call to a real repository built from one PaystackServices, except the Capitec
     * event stream. That stream is empty, so no pushed event can end the wait for approval.
     */
    private val noEvents: TransactionRepository = PaystackServices(PaystackConfig("pk_test_requery")).let {
        object : TransactionRepository by TransactionRepositoryImpl(
            it.transactions, it.cards, it.mobileMoney, it.transfer, it.zap, it.qr, it.capitecPay,
        ) {
            override fun observeCapitecPayEvents(channelName: String) = emptyFlow<Nothing>()
        }
    }

    @Before fun setUp() = StandInServer.reset()

    @Test fun approvedTapRequeriesAtOnceAndExpiryRequeriesUntilAnswered() = runTest {
        val declined = start()
        StandInServer.declineCapitecPay(declined.first)
        // The decline is already on the server, and runCurrent runs only coroutines that are ready
        // without moving the clock. Reaching Error here therefore shows that the requery happens
        // at once, with no timer.
        declined.second.userTappedApprovedThePayment()
        runCurrent()
        assertEquals(CapitecPayPaymentState.Error(context.getString(R.string.pstk_capitec_pay_unconfirmed)), declined.second.state.value)

        val approved = start()
        StandInServer.approveCapitecPay(approved.first)
        // Lands 1 ms past the approval window. The server has already approved, but the session
        // has not asked yet, so it must now be in Requerying.
        advanceTimeBy(StandInServer.CAPITEC_PAY_TIME_TO_LIVE_SECONDS * 1_000L + 1)
        assertTrue(approved.second.state.value is CapitecPayPaymentState.Requerying)
        // One 10-second interval later the first periodic requery sees the approval, and onCharged
        // reports Success.
        advanceTimeBy(10_000)
        assertEquals(listOf<Any>(TransactionStatus.Success), outcomes)
    }

    /**
     * Passes backgroundScope so that the session's still-running loops are cancelled when runTest
     * ends instead of being left as unfinished work.
     */
    private fun TestScope.start(): Pair<String, CapitecPaySession> {
        val trx = StandInServer.createTransaction(150_00, "ZAR", channels = listOf(PaymentChannel.CAPITEC_PAY))
        val session = CapitecPaySession(trx, noEvents, StringProviderImpl(context), host, backgroundScope)
        session.onIdentifierValueChanged("0821234567")
        session.submitIdentifier()
        runCurrent()
        assertTrue(session.state.value is CapitecPayPaymentState.AwaitingApproval)
        return trx.accessCode to session
    }
}
