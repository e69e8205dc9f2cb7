/*
 * Runs the bank transfer flow through the launched payment sheet against StandInServer, which is
 * reset before each test. Most tests create an NGN transaction, open the transfer screen from the
 * method menu and then make the server pay in full, underpay, fail or miss events. Each test then
 * checks the text the sheet shows. Timer-driven states are reached by idling the main looper for
 * virtual time instead of waiting. Screen text is matched exactly unless substring is set.
 */
package com.norbedor.android.ui.transfer

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.ChannelOptions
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

/** The bank transfer jobs, run through the real sheet against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1000dp")
class TransferSheetTest {
    /**
     * An empty rule because launchSheet starts the activity. The rule only finds and clicks nodes
     * in it.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val waiting = "Waiting for your transfer to arrive"
    private val sentMoney = "I've sent the money"
    private val menuTitle = "Choose a payment method"

    /**
     * The server is shared state: a response delay or an event disconnect set by one test would
     * otherwise carry into the next.
     */
    @Before fun setUp() = StandInServer.reset()

    @Test fun sentTransferIsConfirmedAndCompletes() {
        val trx = transaction()
        val sheet = openTransfer(trx)
        compose.onNodeWithText("Transfer NGN 5,000 to pay Stand-in Store").assertExists()
        compose.onNodeWithText("Wema Bank").assertExists()
        compose.onNodeWithText("NGN 5,000").assertExists()
        compose.onNodeWithText("This account expires in").assertExists()
        // The customer-facing NGN sheet hides the narration row that the merchant-facing PesaLink
        // test expects.
        compose.onNodeWithText("Narration").assertDoesNotExist()
        // Customer-facing: the account number and amount can be copied.
        compose.onAllNodesWithContentDescription("Copy").assertCountEquals(2)[0].performClick()
        // The first Copy button belongs to the account number, so the clipboard must then hold
        // exactly the number accountNumber derives.
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals(accountNumber(trx), clipboard.primaryClip?.getItemAt(0)?.text.toString())

        compose.onNodeWithText(sentMoney).performClick()
        compose.waitForText(waiting)
        // The credit events arrive while the success is still being verified.
        StandInServer.responseDelayMs = 500
        // A full payment. Because of the 500 ms delay, the on-its-way message shows while
        // verification is still pending.
        StandInServer.sendTransfer(trx.accessCode, trx.amount)
        compose.waitForText("Your transfer is on its way")
        // One virtual second outlasts the 500 ms response delay, so verification answers and the
        // sheet can complete.
        idle(Duration.ofSeconds(1))
        compose.assertCompleted(sheet, trx)
    }

    @Test fun confirmationOutlastingItsTimerOffersHelp() {
        openTransfer(transaction())
        compose.onNodeWithText(sentMoney).performClick()
        compose.waitForText(waiting)
        // Ten virtual minutes run out the confirmation timer. Get help and Keep waiting then move
        // between the help screen and TakingLonger, and Back to account details returns to the
        // sent-money button.
        idle(Duration.ofMinutes(10))
        compose.waitForText("This is taking longer than expected")
        compose.onNodeWithText("Get help").performClick()
        compose.waitForText("Your transfer is delayed")
        compose.onNodeWithText("support@example.com", substring = true).assertExists()
        compose.onNodeWithText("Keep waiting").performClick()
        compose.waitForText("Get help")
        compose.onNodeWithText("Back to account details").performClick()
        compose.waitForText(sentMoney)
    }

    @Test fun refundChangeOfMethodAndFailedChargeLeadBackOut() {
        val trx = transaction()
        openTransfer(trx)
        // 100 minor units against an amount of 500000 is an incorrect amount. The sheet reports it
        // as a refund and quotes both figures.
        StandInServer.sendTransfer(trx.accessCode, 100)
        compose.waitForText("Refund started")
        compose.onNodeWithText("Expected 500000 but received 100", substring = true).assertExists()
        compose.onNodeWithText("Choose another payment method").performClick()
        compose.waitForText(menuTitle)

        compose.onNodeWithText("Bank Transfer").performClick()
        compose.waitForText(sentMoney)
        // Leaving through Change payment method goes back to the menu, and picking Bank Transfer
        // again opens a fresh account screen.
        compose.onNodeWithText("Change payment method").performClick()
        compose.waitForText(menuTitle)

        compose.onNodeWithText("Bank Transfer").performClick()
        compose.waitForText(sentMoney)
        // A failed transfer offers Try again, which returns to the account details rather than to
        // the menu.
        StandInServer.failTransfer(trx.accessCode)
        compose.waitForText("The transfer failed")
        compose.onNodeWithText("Try again").performClick()
        compose.waitForText(sentMoney)
    }

    @Test fun returningToTheSheetVerifiesAPaymentWhoseEventsWereMissed() {
        val trx = transaction()
        val sheet = openTransfer(trx)
        // At STARTED the sheet is no longer resumed, and with events disconnected the full
        // payment's events never reach it. Resuming must reconnect events and verify the payment
        // by itself.
        sheet.moveToState(Lifecycle.State.STARTED)
        StandInServer.disconnectEvents()
        StandInServer.sendTransfer(trx.accessCode, trx.amount)
        sheet.moveToState(Lifecycle.State.RESUMED)
        assertEquals(true, StandInServer.eventsConnected)
        compose.assertCompleted(sheet, trx)
    }

    /**
     * With KES the menu lists PesaLink, so this test opens it directly instead of through
     * openTransfer. The merchant-facing audience replaces the copy buttons with a narration row
     * that holds the transaction reference.
     */
    @Test fun pesalinkForMerchantShowsNarrationWithoutCopyButtons() {
        val trx = transaction(currency = "KES")
        launchSheet(trx, PaymentSheetConfig.DisplayAudience.MERCHANT_FACING)
        compose.waitForText("PesaLink")
        compose.onNodeWithText("PesaLink").performClick()
        compose.waitForText(sentMoney)
        compose.onNodeWithText("Narration").assertExists()
        compose.onNodeWithText(trx.reference).assertExists()
        compose.onAllNodesWithContentDescription("Copy").assertCountEquals(0)
    }

    /**
     * 5_000_00 is 5,000 in minor units, shown as NGN 5,000. Offering card as well as bank transfer
     * puts the sheet on the method menu first, and wema-bank matches the Wema Bank account the
     * transfer screen names.
     */
    private fun transaction(currency: String = "NGN"): AccessCodeData =
        StandInServer.createTransaction(
            amount = 5_000_00,
            currency = currency,
            channels = listOf(PaymentChannel.CARD, PaymentChannel.BANK_TRANSFER),
            channelOptions = ChannelOptions(bankTransfer = listOf("wema-bank")),
        )

    /**
     * Uses launchSheet's default audience, picks Bank Transfer and waits for the account screen.
     * It then checks that the screen shows the number the server issued for this transaction.
     */
    private fun openTransfer(trx: AccessCodeData): ActivityScenario<PaymentSheetActivity> {
        val sheet = launchSheet(trx)
        compose.waitForText("Bank Transfer")
        compose.onNodeWithText("Bank Transfer").performClick()
        compose.waitForText(sentMoney)
        compose.onNodeWithText(accountNumber(trx)).assertExists()
        return sheet
    }

    /**
     * 99 followed by the id left-padded with zeros to eight characters: id "42" gives 9900000042,
     * and an id longer than eight characters is kept whole.
     */
    private fun accountNumber(trx: AccessCodeData) = "99" + trx.id.padStart(8, '0')

    /**
     * Advances the paused main looper by virtual time and runs every task and delay due in it, so
     * minute-long timers finish at once.
     */
    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)
}
