package com.norbedor.android.ui

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norbedor.android.core.PaystackConfig
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.PaymentCompletionDetails
import com.norbedor.android.ui.paymentsheet.PaymentSheetActivity
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig
import com.norbedor.android.ui.paymentsheet.PaymentSheetResult
import com.norbedor.android.ui.paymentsheet.PaymentSheetResultContract
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals

/**
 * Launches the real sheet the way a host does (the contract's intent) and reads back the result
 * the host gets. Tests pair it with `createEmptyComposeRule()` and the stand-in server.
 */
object SheetTestSupport {
    const val PUBLIC_KEY = "pk_test_sheet"

    /** Fails the test on any call; session tests delegate to it and override what they use. */
    internal val unusedRepository = Proxy.newProxyInstance(
        TransactionRepository::class.java.classLoader,
        arrayOf(TransactionRepository::class.java),
    ) { _, method, _ -> error("unexpected call to ${method.name}") } as TransactionRepository

    /** Fails the test if a session ends with a charge or an error; session tests expect neither. */
    internal val noOutcomeHost = object : PaymentSessionHost {
        override fun onCharged(charge: Charge) = error("not charged")
        override fun onSessionError(error: Throwable) = error("no error")
        override fun onChangeChannel() = Unit
    }

    fun launchSheet(
        accessCode: String,
        publicKey: String = PUBLIC_KEY,
        audience: PaymentSheetConfig.DisplayAudience = PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING,
        themeMode: PaymentSheetConfig.ThemeMode = PaymentSheetConfig.ThemeMode.LIGHT,
    ): ActivityScenario<PaymentSheetActivity> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val args = PaymentSheetResultContract.Args(accessCode, PaystackConfig(publicKey), themeMode, audience)
        return ActivityScenario.launchActivityForResult(PaymentSheetResultContract().createIntent(context, args))
    }

    fun launchSheet(
        transaction: AccessCodeData,
        audience: PaymentSheetConfig.DisplayAudience = PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING,
    ): ActivityScenario<PaymentSheetActivity> = launchSheet(transaction.accessCode, audience = audience)

    /** What the host's callback receives; call once the sheet has finished. */
    fun ActivityScenario<PaymentSheetActivity>.sheetResult(): PaymentSheetResult =
        result.let { PaymentSheetResultContract().parseResult(it.resultCode, it.resultData) }

    /** Waits (in real time) until a node shows [text]; the stand-in answers off the main thread. */
    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 5_000) {
        waitUntil(timeoutMs) {
            onAllNodes(hasText(text, substring = substring), useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Waits for the success screen, lets it close the sheet and checks the host gets `Completed`. */
    fun ComposeTestRule.assertCompleted(sheet: ActivityScenario<PaymentSheetActivity>, transaction: AccessCodeData) {
        waitForText("Payment successful")
        mainClock.advanceTimeBy(ResultDisplayMs)
        waitForIdle()
        assertEquals(PaymentSheetResult.Completed(PaymentCompletionDetails(transaction.reference)), sheet.sheetResult())
    }
}
