/*
 * Gives composables one entry point to the theme values that the nearest providers set through
 * composition locals. Each getter reads its local where it is called, so it works only during
 * composition and reflects the closest enclosing provider.
 */
package com.norbedor.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.norbedor.android.ui.theme.colors.LocalColors
import com.norbedor.android.ui.theme.colors.PaystackColors
import com.norbedor.android.ui.theme.dimensions.LocalDimensions
import com.norbedor.android.ui.theme.dimensions.PaystackDimensions
import com.norbedor.android.ui.theme.typography.LocalTypography
import com.norbedor.android.ui.theme.typography.PaystackTypography

/**
 * Theme accessor object
 *
 * Provides convenient access to theme values via PaystackTheme.colors, PaystackTheme.typography, etc.
 */
object PaystackTheme {
    /**
     * Returns the current [PaystackColors]
     */
    val colors: PaystackColors
        /**
         * Read-only because it only reads a local, so Compose creates no group for the call.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current

    /**
     * Returns the current [PaystackTypography]
     */
    val typography: PaystackTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current

    /**
     * Returns the current [PaystackDimensions]
     */
    val dimensions: PaystackDimensions
        @Composable
        @ReadOnlyComposable
        get() = LocalDimensions.current
}
