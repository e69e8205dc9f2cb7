package com.norbedor.android.ui.card

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.standin.StandInCard
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.R
import com.norbedor.android.ui.ResultDisplayMs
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

/** The card jobs, run through the real sheet against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class CardSheetTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun setUp() = StandInServer.reset()

    @Test fun typedCardIsChargedOnceAllFieldsAreValid() {
        // A transaction with testMode set to false, where the card details are typed into the
        // fields rather than picked from the test-card list.
        val trx = StandInServer.createTransaction(amount = 1500_00, testMode = false)
        val sheet = launchSheet(trx)
        compose.waitForText(text(R.string.pstk_card_payment_enter_details_title))
        val pay = compose.onNode(hasText("Pay NGN", substring = true) and hasClickAction())
        field(0).performTextInput(StandInCard.SUCCESS.number)
        // Typing the raw number shows the Visa scheme icon, and the field displays the number in
        // 4-4-4-4 groups.
        compose.onNodeWithContentDescription(text(R.string.pstk_card_scheme_visa)).assertExists()
        field(0).assert(hasText("4000 1200 0000 0016"))
        field(1).performTextInput("1249")
        // With number and expiry filled in, pay stays disabled until a CVV is entered.
        pay.assertIsNotEnabled()
        field(2).performTextInput("408")
        pay.assertIsEnabled().tap()
        // The success screen shows the amount and the merchant.
        compose.waitForText("You paid NGN 1,500 to Stand-in Store")
        compose.assertCompleted(sheet, trx)
    }

    @Test fun pickedTestCardAsksForThePinAndSubmitsAtFourDigits() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_pin)
        compose.waitForText(text(R.string.pstk_card_payment_pin_instruction))
        // The PIN screen must show a single text input for onNode to match. Entering the valid PIN
        // completes the payment with no button tap, because the step submits at four digits.
        compose.onNode(hasSetTextAction()).performTextInput(StandInServer.VALID_PIN)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun cancelledPinStepAndWrongPinReturnToTheCardForm() {
        launchSheet(StandInServer.createTransaction(amount = 100_00))
        compose.payWithTestCard(R.string.pstk_test_card_pin)
        compose.waitForText(text(R.string.pstk_card_payment_pin_instruction))
        // Cancelling the PIN step returns to the card form. The same card is then tried with a
        // wrong PIN, which leads to the server's error and the retry path.
        compose.onNodeWithText(text(R.string.pstk_payment_action_cancel_text)).tap()
        compose.waitForText(text(R.string.pstk_card_payment_enter_details_title))

        compose.payWithTestCard(R.string.pstk_test_card_pin)
        compose.waitForText(text(R.string.pstk_card_payment_pin_instruction))
        compose.onNode(hasSetTextAction()).performTextInput("0000")
        retryAfterError("Incorrect PIN")
    }

    @Test fun phoneStepLeadsToTheOtpStep() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_phone)
        compose.waitForText(text(R.string.pstk_phone_number_auth_form_instruction))
        // Send stays disabled until a phone number is typed. The OTP prompt then shows only the
        // last four digits of that number.
        val send = compose.onNodeWithText(text(R.string.pstk_send_otp)).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("08012345678")
        send.assertIsEnabled().tap()
        compose.waitForText("Enter the OTP sent to ******5678")
        compose.onNode(hasSetTextAction()).performTextInput(StandInServer.VALID_OTP)
        compose.onNodeWithText(text(R.string.pstk_card_payment_authorize_payment)).tap()
        compose.assertCompleted(sheet, trx)
    }

    @Test fun birthdayStepSendsTheChosenDate() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_birthday)
        compose.waitForText(text(R.string.pstk_date_of_birth_title))
        // The month is chosen from a menu opened by its label. Day and year are typed into the
        // text inputs, day first.
        compose.onNodeWithText(text(R.string.pstk_date_of_birth_month_label)).tap()
        compose.waitForText("March")
        compose.onNodeWithText("March").tap()
        field(0).performTextInput("07")
        field(1).performTextInput("1990")
        compose.onNodeWithText(text(R.string.pstk_card_payment_authorize_payment)).assertIsEnabled().tap()
        compose.assertCompleted(sheet, trx)
    }

    @Test fun addressStepOffersTheCountrysStates() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_address)
        compose.waitForText(text(R.string.pstk_card_payment_address_title))
        field(0).performTextInput("1 Main Street")
        field(1).performTextInput("73301")
        // The state list holds many entries, so the list node that supports scroll-to-index is
        // scrolled until Texas composes, and only then is Texas tapped.
        compose.onNodeWithText(text(R.string.pstk_card_payment_address_state_label)).tap()
        compose.waitForText("Alabama")
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Texas"))
        compose.onNodeWithText("Texas").tap()
        // The city goes into the third text input, after street and postal code.
        field(2).performTextInput("Austin")
        compose.onNodeWithText(text(R.string.pstk_component_pay_button_complete_payment)).tap()
        compose.assertCompleted(sheet, trx)
    }

    @Test fun pendingChargeIsPolledUntilItSettles() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_pending)
        compose.waitForText(text(R.string.pstk_checking_transaction_status))
        // Five seconds of looper time let the pending charge be polled until it settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        compose.assertCompleted(sheet, trx)
    }

    @Test fun timeoutEndsTheSheetAsFailed() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_timeout)
        compose.waitForText(text(R.string.pstk_generic_error_msg))
        // The result screen's hold time runs on Compose's test clock, not the looper. Moving that
        // clock by ResultDisplayMs lets the sheet close and return its result.
        compose.mainClock.advanceTimeBy(ResultDisplayMs)
        compose.waitForIdle()
        assertTrue(sheet.sheetResult() is PaymentSheetResult.Failed)
    }

    private fun text(id: Int) = context.getString(id)

    private fun field(index: Int): SemanticsNodeInteraction {
        // A new step's inputs may compose after the step's title, so this waits up to 5 s until
        // the index exists. Indexes follow the order in which the inputs appear in the semantics
        // tree.
        compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        return compose.onAllNodes(hasSetTextAction())[index]
    }

    /**
     * Waits for the given server error, taps the retry button and checks that the card form is
     * back.
     */
    private fun retryAfterError(message: String) {
        compose.waitForText(message)
        compose.onNodeWithText(text(R.string.pstk_retry_with_test_details)).tap()
        compose.waitForText(text(R.string.pstk_card_payment_enter_details_title))
    }

}

/** Opens the test-card list, picks the card named [nameRes] and pays with it. */
internal fun ComposeTestRule.payWithTestCard(nameRes: Int) {
    // The pay button is matched by "Pay NGN", so this helper works only for NGN transactions.
    val context = ApplicationProvider.getApplicationContext<Context>()
    waitForText(context.getString(R.string.pstk_use_a_test_card))
    onNodeWithText(context.getString(R.string.pstk_use_a_test_card)).tap()
    waitForText(context.getString(R.string.pstk_card_payment_test_card_instruction))
    onNodeWithText(context.getString(nameRes)).tap()
    onNode(hasText("Pay NGN", substring = true) and hasClickAction()).assertIsEnabled().tap()
}

/** Scrolls the node into view when it sits in a scrolling column, then clicks it. */
internal fun SemanticsNodeInteraction.tap(): SemanticsNodeInteraction {
    // Scrolling fails when the node has no scrollable parent; runCatching ignores that failure so
    // the click still happens.
    runCatching { performScrollTo() }
    return performClick()
}
