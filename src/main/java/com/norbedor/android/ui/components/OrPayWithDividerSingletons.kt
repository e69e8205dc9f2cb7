/*
 * Keeps one shared, argument-free lambda that draws the divider with its defaults.
 */
package com.norbedor.android.ui.components

import androidx.compose.runtime.Composable

internal object OrPayWithDividerSingletons {
    internal val divider: @Composable () -> Unit =
        @Composable {
            OrPayWithDivider()
        }
}
