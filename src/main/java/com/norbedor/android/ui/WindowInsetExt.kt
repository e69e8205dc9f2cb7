/*
 * Adds a WindowInsets.none shorthand for insets that are zero on every side.
 */
package com.norbedor.android.ui

import androidx.compose.foundation.layout.WindowInsets

internal val WindowInsets.Companion.none get() = WindowInsets(0, 0, 0, 0)
