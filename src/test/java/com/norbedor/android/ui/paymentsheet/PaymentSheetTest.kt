/*
 * Runs the sheet's shell against StandInServer, resetting it before each test. The tests cover the
 * menu or direct opening, refusals to start, the cancel dialog, and changing method. An amount of
 * 10_000 shows as "NGN 100", so amounts are in hundredths and the transaction's default currency
 * is NGN.
 */
package com.norbedor.android.ui.paymentsheet

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.ResultDisplayMs
import com.norbedor.android.ui.SheetTestSupport.launchSheet
import com.norbedor.android.ui.SheetTestSupport.sheetResult
import com.norbedor.android.ui.SheetTestSupport.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PaymentSheetTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val menuTitle = "Choose a payment method"

    @Before fun resetServer() = StandInServer.reset()

    @Test fun menuListsTheChannelsAndASingleRowOpensDirectly() {
        // Two channels give the menu. The "TEST" label appears because this transaction is in test
        // mode.
        val sheet = launchSheet(
            StandInServer.createTransaction(10_000, channels = listOf(PaymentChannel.CARD, PaymentChannel.CAPITEC_PAY)),
        )
        compose.waitForText(menuTitle)
        compose.onNodeWithText("Card").assertExists()
        compose.onNodeWithText("Capitec Pay").assertExists()
        compose.onNodeWithText("TEST").assertExists()
        // Closing the first sheet leaves only the second sheet's content for the checks below.
        sheet.close()

        // With a single channel, the card form opens directly without the menu. With testMode
        // false, no "TEST" label is shown.
        launchSheet(StandInServer.createTransaction(10_000, channels = listOf(PaymentChannel.CARD), testMode = false))
        compose.waitForText("Pay NGN 100")
        compose.onNodeWithText(menuTitle).assertDoesNotExist()
        compose.onNodeWithText("TEST").assertDoesNotExist()
    }

    @Test fun refusingToStartEndsOnTheErrorScreenAndFails() {
        val couldNotStart = "We couldn't start this transaction. Please try again."
        // A transfer without banks yields no menu row.
        val noRow = StandInServer.createTransaction(10_000, channels = listOf(PaymentChannel.BANK_TRANSFER))
        // Each case holds a launch, the message expected on screen, and whether the sheet ends by
        // itself. The transfer case has no banks, so it produces no row.
        val cases = listOf(
            Triple({ launchSheet(noRow.accessCode, publicKey = "sk_test_secret") }, couldNotStart, true),
            Triple({ launchSheet("") }, couldNotStart, true),
            Triple({ launchSheet("unknown-code") }, "No transaction found for this access code", false),
            Triple({ launchSheet(noRow) }, "No supported payment methods on transaction", false),
        )
        for ((launch, message, terminal) in cases) {
            val sheet = launch()
            compose.waitForText(message)
            // A server refusal waits for the shopper; other errors end the sheet by themselves.
            if (terminal) compose.mainClock.advanceTimeBy(ResultDisplayMs) else compose.onNodeWithText("Close").performClick()
            compose.waitForIdle()
            // Both ways of ending produce a Failed result.
            assertTrue(sheet.sheetResult() is PaymentSheetResult.Failed)
            sheet.close()
        }
    }

    @Test fun cancellingAsksFirstAndThenReportsCancelled() {
        val sheet = launchSheet(
            StandInServer.createTransaction(10_000, channels = listOf(PaymentChannel.CARD, PaymentChannel.CAPITEC_PAY)),
        )
        compose.waitForText(menuTitle)
        val dialogTitle = "Are you sure you want to cancel this payment?"
        // Three ways to ask for cancelling: the close icon, a back press through the dispatcher,
        // and a tap at the top centre, 20 px from the root's edge. Each must show the dialog, and
        // "No" must return to the menu.
        val openers = listOf(
            { compose.onNodeWithContentDescription("Close").performClick() },
            { sheet.onActivity { it.onBackPressedDispatcher.onBackPressed() } },
            { compose.onRoot().performTouchInput { click(Offset(centerX, 20f)) } },
        )
        for (open in openers) {
            open()
            compose.onNodeWithText(dialogTitle).assertExists()
            compose.onNodeWithText("No").performClick()
            compose.onNodeWithText(dialogTitle).assertDoesNotExist()
            compose.onNodeWithText(menuTitle).assertExists()
        }
        compose.onNodeWithContentDescription("Close").performClick()
        // Only confirming with "Yes, cancel" ends the sheet, with Cancelled as the result.
        compose.onNodeWithText("Yes, cancel").performClick()
        compose.waitForIdle()
        assertEquals(PaymentSheetResult.Cancelled, sheet.sheetResult())
    }

    @Test fun changingChannelReturnsToTheSameMenu() {
        // Opening a channel and choosing "Change payment method" must bring back the menu with its
        // rows still usable.
        launchSheet(StandInServer.createTransaction(10_000, channels = listOf(PaymentChannel.CARD, PaymentChannel.CAPITEC_PAY)))
        compose.waitForText(menuTitle)
        compose.onNodeWithText("Capitec Pay").performClick()
        compose.onNodeWithText("Change payment method").performClick()
        // The menu comes back at once, without another lookup.
        compose.onNodeWithText(menuTitle).assertExists()
        compose.onNodeWithText("Card").performClick()
        compose.onNodeWithText("Pay NGN 100").assertExists()
    }
}
