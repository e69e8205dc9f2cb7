/*
 * Keeps one prebuilt lambda rendering an info banner with a fixed, hard-coded message.
 */
package com.norbedor.android.ui.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsInfoBanner {
    internal val lambda: @Composable () -> Unit =
        @Composable {
            InfoBanner("Have your phone ready to approve the payment in your Capitec app.")
        }
}
