package com.norbedor.android.ui.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.wallet.StandInWallet
import com.google.android.gms.wallet.button.PayButton
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.GooglePaySettings
import com.norbedor.android.core.standin.StandInGooglePayToken
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.R
import com.norbedor.android.ui.SheetTestSupport.assertCompleted
import com.norbedor.android.ui.SheetTestSupport.launchSheet
import com.norbedor.android.ui.SheetTestSupport.waitForText
import com.norbedor.android.ui.paymentsheet.PaymentSheetActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** 3-D Secure and Google Pay, run through the real sheet against the stand-in server and wallet. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class CardRedirectAndGooglePayTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun setUp() {
        StandInServer.reset()
        StandInWallet.reset()
        // Sets com.google.android.gms.wallet.api.enabled to true in Robolectric's copy of this
        // package's application metadata, as a manifest entry would.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putBoolean("com.google.android.gms.wallet.api.enabled", true) }
    }

    @Test fun approved3dsOpensTheAuthPageBringsTheSheetBackAndCompletes() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_3ds)
        authenticate(sheet, trx)

        // The payer is on the auth page when the bank's answer arrives.
        sheet.moveToState(Lifecycle.State.STARTED)
        StandInServer.complete3ds(trx.accessCode)
        // Polls until the activity starts an intent for PaymentSheetActivity, meaning the sheet
        // brings itself back to the front. nextStarted removes each intent as it reads it; the
        // auth-page intent was already taken in authenticate.
        compose.waitUntil(5_000) { nextStarted(sheet)?.component?.className == PaymentSheetActivity::class.java.name }
        sheet.moveToState(Lifecycle.State.RESUMED)
        compose.waitForText(text(R.string.pstk_checking_transaction_status))
        // Five seconds of looper time let the pending-status check run before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        compose.assertCompleted(sheet, trx)
    }

    @Test fun declined3dsShowsTheCardErrorAfterThePendingCheck() {
        val trx = StandInServer.createTransaction(amount = 100_00)
        val sheet = launchSheet(trx)
        compose.payWithTestCard(R.string.pstk_test_card_3ds)
        authenticate(sheet, trx)
        StandInServer.complete3ds(trx.accessCode, approve = false)
        compose.waitForText(text(R.string.pstk_checking_transaction_status))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        compose.waitForText("3DS authentication failed")
        compose.onNodeWithText(text(R.string.pstk_retry_with_test_details)).assertExists()
    }

    @Test fun paidWalletSheetIsChargedAndCompletes() {
        // The token is chosen before the tap so that the wallet sheet returns it as its payment
        // data.
        StandInWallet.paymentToken = StandInGooglePayToken.SUCCESS.token
        val trx = googlePayTransaction()
        val sheet = launchSheet(trx)
        tapGooglePay(sheet)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun walletChargeAsking3dsShowsTheRedirectStep() {
        StandInWallet.paymentToken = StandInGooglePayToken.REDIRECT_3DS.token
        launchSheet(googlePayTransaction()).also { tapGooglePay(it) }
        compose.waitForText(text(R.string.pstk_card_payment_3ds_auth_start_title))
    }

    @Test fun cancelledWalletSheetKeepsTheFormAndAFailedOneShowsTheError() {
        // No token and no failure code are set after the reset, which is the case this test treats
        // as a cancelled wallet sheet. The card form stays up and no error shows.
        val sheet = launchSheet(googlePayTransaction())
        tapGooglePay(sheet)
        compose.waitForIdle()
        compose.onNodeWithText(text(R.string.pstk_card_payment_enter_details_title)).assertExists()
        compose.onNodeWithText(text(R.string.pstk_google_pay_error)).assertDoesNotExist()

        // A failure status from the wallet, unlike a cancel, makes the sheet show the Google Pay
        // error.
        StandInWallet.failureStatusCode = CommonStatusCodes.INTERNAL_ERROR
        tapGooglePay(sheet)
        compose.waitForText(text(R.string.pstk_google_pay_error))
    }

    private fun text(id: Int) = context.getString(id)

    private fun googlePayTransaction(): AccessCodeData =
        StandInServer.createTransaction(
            amount = 100_00,
            googlePay = GooglePaySettings(
                tokenizationSpecification = GooglePaySettings.TokenizationSpecification(
                    type = "PAYMENT_GATEWAY",
                    parameters = mapOf("gateway" to "standin", "gatewayMerchantId" to "merchant_1"),
                ),
            ),
        )

    /**
     * Taps Authenticate, waits for the loading screen, and checks that the activity opened the
     * auth page as a VIEW intent.
     */
    private fun authenticate(sheet: ActivityScenario<PaymentSheetActivity>, trx: AccessCodeData) {
        compose.waitForText(text(R.string.pstk_card_payment_3ds_auth_start_title))
        compose.onNodeWithText(text(R.string.pstk_card_payment_3ds_btn_authenticate)).tap()
        compose.waitForText(text(R.string.pstk_card_payment_3ds_auth_loading_title))
        val page = nextStarted(sheet)
        assertEquals(Intent.ACTION_VIEW, page?.action)
        // The auth page URL is built from the transaction's reference, not its access code.
        assertEquals("https://checkout.stand-in.invalid/3ds/${trx.reference}", page?.dataString)
    }

    /**
     * onActivity runs the block on the activity's thread before returning, so the captured intent
     * is set by the time it is returned. The result is null when no activity was started.
     */
    private fun nextStarted(sheet: ActivityScenario<PaymentSheetActivity>): Intent? {
        var intent: Intent? = null
        sheet.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    /**
     * Waits up to 5 s for a shown PayButton, because the button may appear only after the sheet
     * has finished its own setup. The click is done inside onActivity; performClick returns a
     * Boolean, so assertNotNull fails only if the button has gone. Idling the looper afterwards
     * lets the wallet's result be handled.
     */
    private fun tapGooglePay(sheet: ActivityScenario<PaymentSheetActivity>) {
        var button: View? = null
        compose.waitUntil(5_000) {
            sheet.onActivity { button = it.payButton() }
            button != null
        }
        sheet.onActivity { assertNotNull(it.payButton()?.performClick()) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.payButton(): View? = window.decorView.find()

    /**
     * A depth-first search that returns the first shown PayButton. A PayButton that is not shown
     * but is a ViewGroup is still searched through its children.
     */
    private fun View.find(): View? = when {
        this is PayButton && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find() }
        else -> null
    }
}
