package com.norbedor.android.ui.capitecpay

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.R
import com.norbedor.android.ui.SheetTestSupport.assertCompleted
import com.norbedor.android.ui.SheetTestSupport.launchSheet
import com.norbedor.android.ui.SheetTestSupport.sheetResult
import com.norbedor.android.ui.SheetTestSupport.waitForText
import com.norbedor.android.ui.paymentsheet.PaymentSheetResult
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Capitec Pay jobs, run through the real sheet against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class CapitecPaySheetTest {
    /**
     * An empty rule is used because launchSheet starts the activity itself; nothing is set as
     * content here.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Matches any node that accepts text. onNode fails unless exactly one such node is on screen,
     * so each screen used here must show a single input.
     */
    private val field = hasSetTextAction()
    /**
     * The click-action condition keeps any plain text that mentions the amount from matching.
     */
    private val pay = hasText("Pay ZAR", substring = true) and hasClickAction()

    @Before fun setUp() = StandInServer.reset()

    @Test fun approvedRequestCompletesThePayment() {
        val trx = transaction()
        val sheet = launchSheet(trx)
        compose.waitForText(text(R.string.pstk_capitec_pay_cellphone_prompt))
        // Digits only, capped at ten for a cellphone number.
        compose.onNode(field).performTextInput("082 123 456")
        // The spaces are dropped, which leaves nine digits: 082123456. The number is still too
        // short, so the button stays disabled.
        compose.onNode(pay).assertIsNotEnabled()
        // Adding "78" would make 11 digits, 08212345678. The ten-digit cap keeps 0821234567, as
        // the next assertion shows.
        compose.onNode(field).performTextInput("78")
        compose.onNode(field).assert(hasText("0821234567"))
        compose.onNode(pay).assertIsEnabled()

        // Another identifier type clears the entry.
        compose.onNodeWithText(text(R.string.pstk_capitec_pay_cellphone)).performClick()
        compose.onNodeWithText(text(R.string.pstk_capitec_pay_id_number)).performClick()
        compose.waitForText(text(R.string.pstk_capitec_pay_id_number_prompt))
        compose.onNode(field).assert(hasText("0821234567").not())
        // A 13-digit ID that the validation test also accepts, so the pay button enables.
        compose.onNode(field).performTextInput("8001015009087")
        compose.onNode(pay).assertIsEnabled().performClick()

        compose.waitForText(text(R.string.pstk_capitec_pay_complete_title))
        // A substring match, so the node passes even when more text surrounds the resource string.
        compose.onNodeWithText(text(R.string.pstk_capitec_pay_approve_within), substring = true).assertExists()
        // The approval comes from the server side. assertCompleted then checks that the sheet
        // finished with this transaction.
        StandInServer.approveCapitecPay(trx.accessCode)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun declinedRequestShowsErrorAndRetryBringsBackTheEntry() {
        val trx = transaction()
        launchSheet(trx)
        payWithCellphone()
        StandInServer.declineCapitecPay(trx.accessCode)
        compose.waitForText("The payment was declined in the banking app")
        compose.onNodeWithText(text(R.string.pstk_capitec_pay_try_again)).performClick()
        // Retry brings back the entry with the earlier number still in it, so pay is enabled again
        // without retyping.
        compose.waitForText("0821234567")
        compose.onNode(pay).assertIsEnabled()
    }

    @Test fun unapprovedRequestIsRequeriedUntilTheRequeriesRunOut() {
        val sheet = launchSheet(transaction())
        payWithCellphone()
        // Moves the looper clock through the whole approval window so that the sheet switches to
        // confirming.
        idle(StandInServer.CAPITEC_PAY_TIME_TO_LIVE_SECONDS.toLong())
        compose.waitForText(text(R.string.pstk_capitec_pay_confirming))
        // Eighteen 10-second steps make 180 s of requery intervals. By then the requeries are
        // expected to have run out and the sheet shows the unconfirmed message.
        repeat(18) { idle(10) }
        compose.waitForText(text(R.string.pstk_capitec_pay_unconfirmed))
        compose.onNodeWithText("Close").performClick()
        compose.waitForIdle()
        // Closing the unconfirmed message ends the sheet with a Failed result.
        assertTrue(sheet.sheetResult() is PaymentSheetResult.Failed)
    }

    private fun transaction(): AccessCodeData =
        StandInServer.createTransaction(amount = 150_00, currency = "ZAR", channels = listOf(PaymentChannel.CAPITEC_PAY))

    private fun text(id: Int) = context.getString(id)

    private fun payWithCellphone() {
        compose.waitForText(text(R.string.pstk_capitec_pay_cellphone_prompt))
        compose.onNode(field).performTextInput("0821234567")
        compose.onNode(pay).performClick()
        compose.waitForText(text(R.string.pstk_capitec_pay_complete_title))
    }

    /**
     * Runs every main-looper task scheduled within the given time, moving Robolectric's clock
     * forward as it goes.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
