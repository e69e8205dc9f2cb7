/*
 * Runs the mobile money flows through the real sheet. launchSheet starts it with a transaction
 * built by StandInServer, and Compose test actions click and type.
 * StandInServer.approveMobileMoney is called to settle the payment. Timed status polls are passed
 * by idling Robolectric's main looper in 5-second steps. setUp resets StandInServer before each
 * test, because tests change its shared settings such as mobileMoneyTimerSeconds and
 * responseDelayMs. The fixed screen qualifiers give every test the same layout.
 */
package com.norbedor.android.ui.mobilemoney

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.ChannelOptions
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.R
import com.norbedor.android.ui.SheetTestSupport.assertCompleted
import com.norbedor.android.ui.SheetTestSupport.launchSheet
import com.norbedor.android.ui.SheetTestSupport.waitForText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The mobile money jobs, run through the real sheet against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class MobileMoneySheetTest {
    /**
     * The empty rule starts no activity itself; launchSheet starts one and the rule finds its
     * Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Clears StandInServer settings changed by earlier tests, such as the timer length and
     * response delay.
     */
    @Before fun setUp() = StandInServer.reset()

    @Test fun approvedPromptCompletesThePayment() {
        // The Kenyan placeholder and flag checked below are what these keys lead to.
        val trx = transaction("MPESA", "ATL_KE")
        val sheet = launchSheet(trx)
        compose.waitForText("M-Pesa")
        compose.onNodeWithText("M-Pesa").performClick()
        compose.waitForText(text(R.string.pstk_phone_number_placeholder_ke))
        compose.onNodeWithContentDescription(text(R.string.pstk_kenyan_flag_description)).assertExists()
        // Matching on the "Pay KES" prefix together with a click action picks the button rather
        // than some other text. The matcher is evaluated again at each assertion.
        val pay = compose.onNode(hasText("Pay KES", substring = true) and hasClickAction())
        // "0712 345 67" is one digit short of the provider pattern, so Pay stays disabled. Text
        // input appends, so adding "8" completes a valid number.
        compose.onNode(hasSetTextAction()).performTextInput("0712 345 67")
        pay.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("8")
        pay.assertIsEnabled().performClick()

        // The number reaches the stand-in in international form.
        compose.waitForText("Approve the payment prompt sent to +254712345678")
        compose.onNodeWithText(text(R.string.pstk_mpesa_countdown_prefix), substring = true).assertExists()
        StandInServer.approveMobileMoney(trx.accessCode)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun unapprovedPromptIsRequeriedThenErrorActionsWork() {
        // One second makes the countdown end quickly, so the status check that exhaustRequery
        // waits for starts soon.
        StandInServer.mobileMoneyTimerSeconds = 1
        // With "MTN" and GHS, the form uses the Ghanaian placeholder and the Pay label reads "Pay
        // GHS".
        val trx = transaction("MTN", currency = "GHS")
        val sheet = launchSheet(trx)
        payOnline("024 123 4567", "GHS")
        exhaustRequery()
        // Providers other than M-Pesa get the online error, without the paybill actions.
        compose.waitForText(text(R.string.pstk_mpesa_offline_requery_error_message))
        compose.onNodeWithText(text(R.string.pstk_mpesa_retry_offline)).assertDoesNotExist()

        // This action reopens the number form for the same country, as the Ghanaian placeholder
        // waited for next shows.
        compose.onNodeWithText(text(R.string.pstk_try_mpesa_payment_with_another_number)).performClick()
        compose.waitForText(text(R.string.pstk_phone_number_placeholder_gh))
        // A second, different number lets the step below prove that "retry with same number"
        // reuses this number and not the first one.
        payOnline("0201234567", "GHS")
        exhaustRequery()
        compose.waitForText(text(R.string.pstk_retry_mpesa_payment_with_same_number))
        compose.onNodeWithText(text(R.string.pstk_retry_mpesa_payment_with_same_number)).performClick()
        compose.waitForText("Approve the payment prompt sent to +233201234567")

        // Approved while the session polls the pending charge.
        compose.waitForText(text(R.string.pstk_checking_transaction_status))
        StandInServer.approveMobileMoney(trx.accessCode)
        // Five seconds covers one poll interval, so the next poll sees the approval.
        idleMainLooper(seconds = 5)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun paybillDetailsCopyLipaStepsAndCompletedPayment() {
        val trx = transaction("MPESA")
        val sheet = launchSheet(trx)
        switchToPaybill()
        // The paybill view shows the transaction's reference and a KES amount alongside the
        // business number.
        compose.onNodeWithText(trx.reference).assertExists()
        compose.onNodeWithText("KES", substring = true).assertExists()

        // Index 0 is the paybill copy icon, per copyButtons, so the clipboard must hold "123123".
        copyButtons()[0].performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        assertEquals("123123", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        compose.onNodeWithText(text(R.string.pstk_clipboard_copy_message)).assertExists()
        // Waits up to 8 s until both copy icons are matched again before going on.
        compose.waitUntil(8_000) { copyButtons().fetchSemanticsNodes().size == 2 }

        // Opens the how-to steps and comes back; seeing "123123" again shows the paybill details
        // return.
        compose.onNodeWithText(text(R.string.pstk_mpesa_offline_with_lipa_instruction)).performClick()
        compose.waitForText(text(R.string.pstk_how_to_lipa_steps))
        compose.onNodeWithText(text(R.string.pstk_from_lipa_steps_back_to_payment)).performClick()
        compose.waitForText("123123")

        // Tapping "completed payment" starts the status check, and the approval made during it
        // completes the sheet.
        compose.onNodeWithText(text(R.string.pstk_mpesa_offline_completed_payment_button_text)).performClick()
        compose.waitForText(text(R.string.pstk_checking_transaction_status))
        StandInServer.approveMobileMoney(trx.accessCode)
        compose.assertCompleted(sheet, trx)
    }

    /**
     * The paybill flow fails its status checks twice. The first failure offers "retry offline",
     * which returns to the paybill details. The second offers switching to the express flow, which
     * opens the Kenyan number form.
     */
    @Test fun offlineErrorRetriesPaybillAndSwitchesToExpress() {
        val trx = transaction("MPESA")
        launchSheet(trx)
        switchToPaybill()
        compose.onNodeWithText(text(R.string.pstk_mpesa_offline_completed_payment_button_text)).performClick()
        exhaustRequery()
        compose.waitForText(text(R.string.pstk_mpesa_offline_requery_error_message))

        compose.onNodeWithText(text(R.string.pstk_mpesa_retry_offline)).performClick()
        compose.waitForText("123123")
        compose.onNodeWithText(text(R.string.pstk_mpesa_offline_completed_payment_button_text)).performClick()
        exhaustRequery()
        compose.waitForText(text(R.string.pstk_switch_to_mpesa_express))
        compose.onNodeWithText(text(R.string.pstk_switch_to_mpesa_express)).performClick()
        compose.waitForText(text(R.string.pstk_phone_number_placeholder_ke))
    }

    /** A status check still waiting when another check succeeds must not turn the success into an error. */
    @Test fun eventDuringTimerCheckStillCompletes() {
        // The countdown is shortened so the status check starts soon after the charge.
        StandInServer.mobileMoneyTimerSeconds = 1
        val trx = transaction("MPESA")
        val sheet = launchSheet(trx)
        payOnline("0712345678")
        // The delay is set only after payOnline, so the charge answers at once and only the later
        // status checks are slowed.
        StandInServer.responseDelayMs = 500
        compose.waitForText(text(R.string.pstk_checking_transaction_status))
        StandInServer.approveMobileMoney(trx.accessCode)
        compose.waitForIdle()
        // One second of looper time lets the delayed check reply arrive after the approval has
        // already completed the payment.
        idleMainLooper(seconds = 1)
        compose.assertCompleted(sheet, trx)
    }

    /**
     * Each key becomes one mobile money option. The amount 150_00 is in hundredths.
     */
    private fun transaction(vararg keys: String, currency: String = "KES"): AccessCodeData =
        StandInServer.createTransaction(
            amount = 150_00,
            currency = currency,
            channels = listOf(PaymentChannel.MOBILE_MONEY),
            channelOptions = ChannelOptions(mobileMoney = keys.map(StandInServer::mobileMoneyOption)),
        )

    private fun text(id: Int) = context.getString(id)

    /**
     * No row is clicked first; the tests that call this expect the sheet to open the number form
     * by itself for their single option.
     */
    private fun payOnline(number: String, currency: String = "KES") {
        // Waits up to 5 s for the text field, since the form appears only after the sheet has
        // loaded the transaction.
        compose.waitUntil(5_000) {
            compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNode(hasSetTextAction()).performTextInput(number)
        compose.onNode(hasText("Pay $currency", substring = true) and hasClickAction()).performClick()
        // The countdown prefix appears only once the charge has been accepted.
        compose.waitForText(text(R.string.pstk_mpesa_countdown_prefix), substring = true)
    }

    private fun switchToPaybill() {
        compose.waitForText(text(R.string.pstk_switch_to_mpesa_pay_bill))
        compose.onNodeWithText(text(R.string.pstk_switch_to_mpesa_pay_bill)).performClick()
        compose.waitForText(text(R.string.pstk_paybill_business_number))
        // "123123" is the business number StandInServer gives; later steps copy and wait for this
        // value.
        compose.onNodeWithText("123123").assertExists()
    }

    /** The copy icons sit beside the numbers they copy: paybill first, then account. */
    private fun copyButtons() =
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("123123")), useUnmergedTree = true)

    /** Runs the status check and its 12 polls, 5 s apart, without an approval. */
    private fun exhaustRequery() {
        compose.waitForText(text(R.string.pstk_checking_transaction_status))
        // Thirteen 5-second steps cover the first check plus the 12 polls, so the requery ends in
        // its error state.
        repeat(13) { idleMainLooper(seconds = 5) }
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task due within the span.
     */
    private fun idleMainLooper(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
