/*
 * Runs the QR flows through the real sheet, with a ZAR QR transaction from StandInServer. Each
 * test opens a row by its title, then checks the QR image, copying, app deep links and the ways a
 * payment is confirmed. StandInServer.payQr and failQr settle the payment, and Robolectric shadows
 * record started activities and the clipboard. imageDirectory is global, so it is saved when the
 * test object is built and restored after each test. Native graphics are needed for the QR PNG to
 * decode.
 */
package com.norbedor.android.ui.qr

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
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
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The QR jobs, run through the real sheet against the stand-in server (native graphics decode the QR PNG). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class QRSheetTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Captured when the test object is built, before any test changes it.
     */
    private val images = StandInServer.imageDirectory

    @Before fun setUp() = StandInServer.reset()

    /**
     * One test points imageDirectory at a folder whose URLs fail; restoring it keeps later tests
     * loading real images.
     */
    @After fun restoreImages() {
        StandInServer.imageDirectory = images
    }

    @Test fun snapScanShowsQrAndPaidEventCompletes() {
        val trx = transaction()
        val sheet = launchSheet(trx)
        openRow(R.string.pstk_snapscan, R.string.pstk_snapscan_instruction)
        // The description is on the image only once the stand-in's QR file has loaded.
        compose.waitUntil(5_000) {
            compose.onAllNodesWithContentDescription(text(R.string.pstk_qr_content_description)).fetchSemanticsNodes().isNotEmpty()
        }
        // 150_00 in hundredths shows as ZAR 150.
        compose.onNodeWithText("ZAR 150", substring = true).assertExists()
        // SnapScan shows no reference, so nothing to copy.
        compose.onNodeWithContentDescription("Copy").assertDoesNotExist()

        StandInServer.payQr(trx.accessCode)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun seeAppsOpensTheAppsDeepLinkAndWarnsWhenItCannot() {
        launchSheet(transaction())
        openRow(R.string.pstk_scan_to_pay, R.string.pstk_scan_to_pay_instruction_customer_facing)
        // The code is read from the text node itself, in the unmerged tree, so it can be compared
        // with the clipboard and the deep link.
        val code = compose.onNode(hasText("SQR", substring = true), useUnmergedTree = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].single().text
        compose.onNodeWithContentDescription("Copy").performClick()
        assertEquals(code, app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString())

        compose.onNodeWithText(text(R.string.pstk_scan_to_pay_see_apps)).performClick()
        compose.waitForText(text(R.string.pstk_scan_to_pay_choose_app))
        compose.onNodeWithText("Avo").performClick()
        // nextStartedActivity returns the intent the sheet started: a VIEW link made of the app's
        // prefix and the code.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("masterpass.app.scheme://masterpass.oltio.co.za/$code", opened.dataString)

        // No app handles the link: the picker stays and says so.
        shadowOf(app).checkActivities(true)
        compose.onNodeWithText("Spot").performClick()
        compose.waitForText(app.getString(R.string.pstk_scan_to_pay_open_failed, "Spot"))

        // Scrolling first brings the back action into view before clicking it.
        compose.onNodeWithText(text(R.string.pstk_scan_to_pay_back)).performScrollTo().performClick()
        compose.waitForText(text(R.string.pstk_scan_to_pay_see_apps))
    }

    @Test fun completedPaymentIsCheckedAndFailedEventOffersRetry() {
        val trx = transaction()
        val sheet = launchSheet(trx)
        openRow(R.string.pstk_snapscan, R.string.pstk_snapscan_instruction)
        // Not paid yet: back to the QR with the banner.
        compose.onNodeWithText(text(R.string.pstk_qr_completed_payment)).performClick()
        compose.waitForText(text(R.string.pstk_qr_unconfirmed))

        // failQr ends the payment as failed, and "try again" returns to the QR instructions.
        StandInServer.failQr(trx.accessCode)
        compose.waitForText("The QR payment failed")
        compose.onNodeWithText(text(R.string.pstk_qr_try_again)).performClick()
        compose.waitForText(text(R.string.pstk_snapscan_instruction))

        // Paid while the check is under way (no event listener then): the check completes it.
        StandInServer.responseDelayMs = 500
        compose.onNodeWithText(text(R.string.pstk_qr_completed_payment)).performClick()
        compose.waitForText(text(R.string.pstk_qr_verifying))
        StandInServer.payQr(trx.accessCode)
        // One second of looper time lets the delayed check reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.assertCompleted(sheet, trx)
    }

    @Test fun resumeFindsAPaymentWhoseEventWasMissed() {
        val trx = transaction()
        val sheet = launchSheet(trx)
        openRow(R.string.pstk_snapscan, R.string.pstk_snapscan_instruction)
        // With events disconnected, payQr sends nothing to the sheet. Moving to STARTED and then
        // RESUMED makes the sheet look again and find the payment.
        StandInServer.disconnectEvents()
        StandInServer.payQr(trx.accessCode)
        sheet.moveToState(Lifecycle.State.STARTED)
        sheet.moveToState(Lifecycle.State.RESUMED)
        compose.assertCompleted(sheet, trx)
    }

    @Test fun imageThatFailsOffersRetryAndChangeMethodReturnsToMenu() {
        // A '#' in the folder makes the served file:// URL point elsewhere, so the image fails.
        StandInServer.imageDirectory = File(System.getProperty("java.io.tmpdir"), "qr#images")
        // The merchant-facing audience gets its own instruction text, waited for in openRow.
        launchSheet(transaction(), audience = PaymentSheetConfig.DisplayAudience.MERCHANT_FACING)
        openRow(R.string.pstk_scan_to_pay, R.string.pstk_scan_to_pay_instruction)
        compose.waitForText(text(R.string.pstk_qr_image_failed), timeoutMs = 10_000)
        // The merchant sees the QR but not its number.
        compose.onNodeWithText("SQR", substring = true).assertDoesNotExist()
        // The folder is unchanged, so the retry fails in the same way.
        compose.onNodeWithText(text(R.string.pstk_qr_image_retry)).performClick()
        compose.waitForText(text(R.string.pstk_qr_image_failed), timeoutMs = 10_000)

        // Changing method from the QR screen returns to the menu.
        compose.onNodeWithText(text(R.string.pstk_transfer_change_payment_method)).performClick()
        compose.waitForText("Choose a payment method")
    }

    private fun transaction(): AccessCodeData =
        StandInServer.createTransaction(
            amount = 150_00,
            currency = "ZAR",
            channels = listOf(PaymentChannel.QR),
            channelOptions = ChannelOptions(qr = listOf(StandInServer.QR_PROVIDER)),
        )

    private fun text(id: Int) = app.getString(id)

    /**
     * Waits for the row title, taps it, and then waits for the channel's instruction, which shows
     * the QR screen is open.
     */
    private fun openRow(titleRes: Int, instructionRes: Int) {
        compose.waitForText(text(titleRes))
        compose.onNodeWithText(text(titleRes)).performClick()
        compose.waitForText(text(instructionRes))
    }
}
