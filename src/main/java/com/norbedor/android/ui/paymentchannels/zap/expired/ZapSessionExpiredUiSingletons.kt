/*
 * Holds one reusable composable that draws the expired-session screen at full width.
 */
package com.norbedor.android.ui.paymentchannels.zap.expired

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Shared composable lambda showing the expired-session UI with a no-op callback.
 */
object ZapSessionExpiredUiSingletons {
  internal val expiredSessionScreen: @Composable () -> Unit = @Composable {
    // remember keeps the same empty lambda across recompositions, so the callback passed on does
    // not change identity.
    val onStartNewSession = remember { {} }
    ZapSessionExpiredUi(onStartNewSession, modifier = Modifier.fillMaxWidth())
  }
}
