/*
 * Holds one stored composable lambda that draws a SecondaryButton labelled "Try another card",
 * centered inside a Box.
 */
package com.norbedor.android.ui.components.buttons

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/**
 * As a Kotlin object, its lambda is created once and shared by every caller.
 */
internal object SecondaryButtonSingletons {
    // Centered SecondaryButton with a no-op click handler.
    internal val tryAnotherCardButton: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            SecondaryButton(
                text = "Try another card",
                onClick = {}
            )
        }
    }
}
