package com.norbedor.android.ui.card

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.SheetTestSupport.launchSheet
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DebugCardTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun dump() {
        StandInServer.reset()
        launchSheet(StandInServer.createTransaction(amount = 100_00))
        val t0 = System.currentTimeMillis()
        println("DBG wait1 " + runCatching { compose.waitUntil(8000) { compose.onAllNodes(hasText("Enter your card details to pay"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() } } + " " + (System.currentTimeMillis() - t0))
        println("DBG wait2 " + runCatching { compose.waitUntil(3000) { compose.onAllNodes(hasText("Use a test card"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() } })
        compose.waitForIdle()
        println("DBG wait3 " + runCatching { compose.waitUntil(3000) { compose.onAllNodes(hasText("Use a test card"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() } })
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().size.let { println("DBG roots $it") }
        println("DBG " + compose.onAllNodes(isRoot())[0].printToString())
    }
}
