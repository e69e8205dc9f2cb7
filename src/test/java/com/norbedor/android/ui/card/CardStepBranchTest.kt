package com.norbedor.android.ui.card

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.PaymentSessionHost
import com.norbedor.android.ui.R
import com.norbedor.android.ui.SheetTestSupport.unusedRepository
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.paymentchannels.card.AddressStep
import com.norbedor.android.ui.paymentchannels.card.CardSession
import com.norbedor.android.ui.paymentchannels.card.CardStep
import com.norbedor.android.ui.paymentchannels.card.CardStepHost
import com.norbedor.android.ui.paymentchannels.card.DateOfBirthStep
import com.norbedor.android.ui.paymentchannels.card.PhoneStep
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayClient
import com.norbedor.android.ui.utilities.StringProvider
import java.lang.reflect.Proxy
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Branches of the card steps that the stand-in server cannot reach. */
class CardStepBranchTest {
    private val access = StandInServer.createTransaction(amount = 100_00)
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    @Test fun openUrlWithoutUrlEndsTheSessionWithTheGenericError() {
        val errors = mutableListOf<Throwable>()
        val host = object : PaymentSessionHost {
            override fun onCharged(charge: Charge) = error("not charged")
            override fun onSessionError(error: Throwable) { errors += error }
            override fun onChangeChannel() = Unit
        }
        val session = CardSession(access, unusedRepository, Strings, NoWallet, host, scope)
        // Every nullable field of the charge is null, so an OpenUrl status arrives with no URL to
        // open. The session must then show the generic message and pass exactly one PaystackError
        // to the host.
        session.processCardChargeResponse(
            Result.success(Charge(TransactionStatus.OpenUrl, 100_00, "NGN", "ref", null, null, null, null)),
        )
        assertEquals(CardStep.Error("generic"), session.state.value)
        assertTrue(errors.single() is PaystackError)
    }

    @Test fun anotherCountryClearsThePickedState() {
        val host = object : CardStepHost {
            override fun onChargeResult(result: Result<Charge>) = Unit
            override fun on3dsResult(result: Result<Any?>) = Unit
        }
        val step = AddressStep("US", access, unusedRepository, host, scope)
        // Setting the same country again keeps the picked state index of 2; switching to another
        // country resets it to null.
        step.setSelectedState(2)
        step.updateCountryCode("US")
        assertEquals(2, step.state.value.selectedStateIndex)
        step.updateCountryCode("CA")
        assertNull(step.state.value.selectedStateIndex)
    }

    @Test fun aSecondSubmitWhileTheFirstIsInFlightSendsNothing() {
        val calls = mutableListOf<String>()
        // Each repository call records its method name and returns COROUTINE_SUSPENDED without
        // ever resuming the caller, so the first request stays in flight for good. Anything after
        // a dash in the method name is cut off, so the recorded names can be compared with the
        // plain names below.
        val inFlight = Proxy.newProxyInstance(
            javaClass.classLoader,
            arrayOf(TransactionRepository::class.java),
        ) { _, method, _ -> COROUTINE_SUSPENDED.also { calls += method.name.substringBefore('-') } } as TransactionRepository
        val host = object : CardStepHost {
            override fun onChargeResult(result: Result<Charge>) = error("no result while in flight")
            override fun on3dsResult(result: Result<Any?>) = Unit
        }
        // Each step is submitted twice, but only one call per step is expected, so the second
        // submit while the first is pending must send nothing.
        PhoneStep(access, inFlight, host, scope).apply { submit(); submit() }
        DateOfBirthStep(access, inFlight, host, scope).apply {
            // A month is picked before submitting the date-of-birth step.
            setSelectedMonthIndex(0)
            submitData()
            submitData()
        }
        assertEquals(listOf("authenticateWithPhone", "authenticateWithBirthday"), calls)
    }

    private object Strings : StringProvider {
        /**
         * Returns "generic" only for the generic error message, so the state assertion shows
         * exactly which message the session chose.
         */
        override fun getString(resId: Int) = if (resId == R.string.pstk_generic_error_msg) "generic" else "other"
        override fun getString(resId: Int, vararg formatArgs: Any) = getString(resId)
    }

    /**
     * Reports the wallet as disabled and never ready, and throws if payment data is ever
     * requested.
     */
    private object NoWallet : GooglePayClient {
        override fun isWalletApiEnabled() = false
        override suspend fun isReadyToPay(requestJson: String) = false
        override fun loadPaymentData(requestJson: String): Task<PaymentData> = error("no wallet")
    }
}
