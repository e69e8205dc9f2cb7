/*
 * Keeps one prebuilt lambda rendering an info banner with a fixed, hard-coded message.
 */
package com.norbedor.android.ui.components

import androidx.compose.runtime.Composable

internal object InfoBannerSingletons {
    internal val capitecApprovalBanner: @Composable () -> Unit =
        @Composable {
            InfoBanner("Have your phone ready to approve the payment in your Capitec app.")
        }
}
