/*
 * Keeps one shared lambda showing the payment error view with a fixed unsupported-channel message.
 */
package com.norbedor.android.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object PaymentErrorUiSingletons {
    internal val unsupportedChannelError: @Composable () -> Unit =
        @Composable {
            // The error view fills the width of its container.
            PaymentErrorUi(
                message = "Unsupported payment channel selected",
                modifier = Modifier.fillMaxWidth(),
            )
        }
}
