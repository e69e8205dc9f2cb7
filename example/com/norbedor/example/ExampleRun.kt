/*
 * Starts the example host under Robolectric with input from system properties, plays the sheet
 * the host launches, prints the texts the sheet shows and writes a screenshot to
 * target/example-sheet.png. Properties: example.amount (minor units), example.currency,
 * example.merchant, example.channels (e.g. CARD,MOBILE_MONEY), example.test, example.publicKey,
 * example.select (text of a menu row to tap) and example.action=cancel (cancel and print what
 * the host gets).
 */
package com.norbedor.example

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.ui.paymentsheet.PaymentSheetActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets captureToImage draw real pixels. The fixed 411x891 dp qualifier keeps
 * the layout and the screenshot the same size on every run.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ExampleRun {
    /**
     * The empty rule starts no activity of its own. It finds the Compose content of the activities
     * that ActivityScenario launches below.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A blank property counts as unset, so -Dexample.currency= leaves the host on its own default.
     */
    private fun input(name: String): String? = System.getProperty("example.$name")?.takeIf { it.isNotBlank() }

    @Test
    fun run() {
        // Only properties that are set become extras. A non-numeric amount makes toLong throw. For
        // test, any value other than "true", in any case, becomes false.
        val hostIntent = Intent(ApplicationProvider.getApplicationContext(), ExampleHostActivity::class.java).apply {
            input("amount")?.let { putExtra(ExampleHostActivity.EXTRA_AMOUNT, it.toLong()) }
            input("currency")?.let { putExtra(ExampleHostActivity.EXTRA_CURRENCY, it) }
            input("merchant")?.let { putExtra(ExampleHostActivity.EXTRA_MERCHANT, it) }
            input("channels")?.let { putExtra(ExampleHostActivity.EXTRA_CHANNELS, it) }
            input("test")?.let { putExtra(ExampleHostActivity.EXTRA_TEST, it.toBoolean()) }
            input("publicKey")?.let { putExtra(ExampleHostActivity.EXTRA_PUBLIC_KEY, it) }
        }
        // The host's onCreate calls its launcher here. Under Robolectric, that call only records
        // the intent and does not start the sheet.
        val host = ActivityScenario.launch<ExampleHostActivity>(hostIntent)
        // Robolectric records the activity the host starts; this runner starts it in its place.
        var started: Intent? = null
        // Takes the intent the host asked to start for a result. It is reused at the end to send
        // the result back.
        host.onActivity { started = shadowOf(it).nextStartedActivityForResult.intent }
        // Drops the host from resumed to started, as it would be when the sheet covers it on a
        // device.
        host.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        // checkNotNull fails the run if the host started nothing. Launching for a result makes
        // sheet.result readable after the sheet finishes.
        val sheet = ActivityScenario.launchActivityForResult<PaymentSheetActivity>(checkNotNull(started))
        compose.waitForIdle()

        // Taps the node whose text equals the property. onNodeWithText fails when no node, or more
        // than one node, matches.
        input("select")?.let {
            compose.onNodeWithText(it).performClick()
            compose.waitForIdle()
        }
        println("The sheet shows:")
        printTexts()
        // The path is relative to the working directory, so mkdirs creates target there if it is
        // missing.
        val png = File("target/example-sheet.png")
        png.parentFile?.mkdirs()
        png.outputStream().use {
            // PNG is lossless, so the quality argument has no effect.
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Screenshot: ${png.absolutePath}")

        // Finds the close icon by its English description, "Close", and confirms with the "Yes,
        // cancel" text. Both must match the sheet's English strings.
        if (input("action") == "cancel") {
            compose.onNodeWithContentDescription("Close").performClick()
            compose.onNodeWithText("Yes, cancel").performClick()
            compose.waitForIdle()
            // ActivityScenario.result waits for the sheet to finish, which the confirmed cancel
            // causes.
            val result = sheet.result
            sheet.close()
            // The host is resumed first, as on a device, where it returns to the front before it
            // gets the result.
            host.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
            // receiveResult matches the recorded intent to the launcher's request code. That runs
            // the host's callback, which rewrites its status text.
            host.onActivity { shadowOf(it).receiveResult(started, result.resultCode, result.resultData) }
            compose.waitForIdle()
            println("The host shows:")
            printTexts()
        }
    }

    private fun printTexts() {
        // Takes every root, including dialogs and popups, from the unmerged tree, so each text
        // prints on its own line.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { walk(it) }
    }

    /**
     * Walks depth first: a node's texts, then its descriptions in brackets, then its children in
     * order.
     */
    private fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  [$it]") }
        node.children.forEach { walk(it) }
    }
}
