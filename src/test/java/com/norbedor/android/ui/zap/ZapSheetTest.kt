/*
 * Runs the Zap flow through the launched payment sheet against StandInServer, which is reset
 * before each test. openZap picks Zap from the method menu and waits for the expiry countdown. The
 * server then opens, pays or fails the mandate, or virtual time runs the session out. Tests check
 * the sheet's text and the link it starts. The customer-facing sheet offers an open-app button and
 * the merchant-facing one shows a QR image, which needs native graphics to decode.
 */
package com.norbedor.android.ui.zap

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.SheetTestSupport.assertCompleted
import com.norbedor.android.ui.SheetTestSupport.launchSheet
import com.norbedor.android.ui.SheetTestSupport.waitForText
import com.norbedor.android.ui.paymentsheet.PaymentSheetActivity
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Zap jobs, run through the real sheet against the stand-in server (native graphics decode the QR PNG). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ZapSheetTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val openApp = "Open app to pay"
    private val qrCode = "Zap payment QR code"

    @Before fun setUp() = StandInServer.reset()

    @Test fun customerOpensTheAppAndThePaymentCompletes() {
        val trx = transaction()
        val sheet = openZap(trx)
        compose.onNodeWithText("Pay NGN 5,000 with Zap").assertExists()
        // The countdown starts at five minutes, the span the expiry test idles through.
        compose.onNodeWithText("05:00", substring = true).assertExists()
        compose.onNodeWithContentDescription(qrCode).assertDoesNotExist()
        compose.onNodeWithText(openApp).performClick()
        // The trailing _1 is the first mandate for this transaction. After a new session is
        // started, the expiry test expects _2.
        assertOpened("https://zap.stand-in.invalid/pay/zap_${trx.id}_1")

        // Opening the app on the server moves the sheet to confirming before the payment lands.
        StandInServer.openZap(trx.accessCode)
        compose.waitForText("Confirming your payment…")
        StandInServer.payZap(trx.accessCode)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun merchantShowsTheQrCodeAndAFailedPaymentCanBeRetried() {
        val trx = transaction()
        openZap(trx, PaymentSheetConfig.DisplayAudience.MERCHANT_FACING)
        compose.onNodeWithText("Scan to pay NGN 5,000").assertExists()
        // The stand-in's QR image file loads off the main thread.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription(qrCode).fetchSemanticsNodes().isNotEmpty() }
        // The merchant-facing sheet shows the QR image in place of the open-app button.
        compose.onNodeWithText(openApp).assertDoesNotExist()

        // A failed payment offers Try again, which brings back the QR screen.
        StandInServer.failZap(trx.accessCode)
        compose.waitForText("The Zap payment failed")
        compose.onNodeWithText("Try again").performClick()
        compose.waitForText("Scan to pay NGN 5,000")
    }

    @Test fun expiredSessionStartsANewMandate() {
        val trx = transaction()
        openZap(trx)
        // 300 virtual seconds run out the five-minute countdown. Starting a new session asks for a
        // second mandate.
        idle(Duration.ofSeconds(300))
        compose.waitForText("This payment session has expired")
        compose.onNodeWithText("Start a new session").performClick()
        compose.waitForText(openApp)
        compose.onNodeWithText(openApp).performClick()
        assertOpened("https://zap.stand-in.invalid/pay/zap_${trx.id}_2")
    }

    /**
     * Returning to the menu and choosing Zap again must leave a working session. A payment made
     * while paused, with events disconnected, must then be found on resume.
     */
    @Test fun changingMethodReturnsToMenuAndResumeVerifiesAMissedPayment() {
        val trx = transaction()
        val sheet = openZap(trx)
        compose.onNodeWithText("Change payment method").performClick()
        compose.waitForText("Choose a payment method")
        compose.onNodeWithText("Zap").performClick()
        compose.waitForText(openApp)

        sheet.moveToState(Lifecycle.State.STARTED)
        StandInServer.disconnectEvents()
        StandInServer.payZap(trx.accessCode)
        sheet.moveToState(Lifecycle.State.RESUMED)
        compose.assertCompleted(sheet, trx)
    }

    private fun transaction(): AccessCodeData =
        StandInServer.createTransaction(
            amount = 5_000_00,
            channels = listOf(PaymentChannel.CARD),
            supportedBanks = listOf(StandInServer.ZAP_BANK),
        )

    private fun openZap(
        trx: AccessCodeData,
        audience: PaymentSheetConfig.DisplayAudience = PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING,
    ): ActivityScenario<PaymentSheetActivity> {
        val sheet = launchSheet(trx, audience)
        compose.waitForText("Zap")
        compose.onNodeWithText("Zap").performClick()
        // Matched as a substring because the countdown after "Expires in" changes every second.
        compose.waitForText("Expires in", substring = true)
        return sheet
    }

    private fun assertOpened(url: String) {
        // nextStartedActivity takes the oldest recorded launch off Robolectric's list, so each
        // call checks the next started activity in order.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    /**
     * Advances the paused main looper by virtual time and runs the timers due in it.
     */
    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)
}
