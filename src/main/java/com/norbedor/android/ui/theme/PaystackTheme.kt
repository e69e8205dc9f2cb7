/*
 * Gives composables one entry point to the theme values that the nearest providers set through
 * composition locals. Each getter reads its local where it is called, so it works only during
 * composition and reflects the closest enclosing provider. The PaystackTheme composable sets them.
 */
package com.norbedor.android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import com.norbedor.android.ui.theme.colors.LocalColors
import com.norbedor.android.ui.theme.colors.PaystackColors
import com.norbedor.android.ui.theme.colors.darkColors
import com.norbedor.android.ui.theme.colors.lightColors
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
    internal val colors: PaystackColors
        /**
         * Read-only because it only reads a local, so Compose creates no group for the call.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current

    /**
     * Returns the current [PaystackTypography]
     */
    internal val typography: PaystackTypography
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

/**
 * Provides the light or dark palette, with the typography, dimensions and shapes, to [content],
 * inside a Material theme of the same mode.
 */
@Composable
fun PaystackTheme(
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = remember(useDarkTheme) { if (useDarkTheme) darkColors() else lightColors() }
    MaterialTheme(colorScheme = if (useDarkTheme) darkColorScheme() else lightColorScheme()) {
        CompositionLocalProvider(
            LocalColors provides colors,
            LocalTypography provides remember { PaystackTypography() },
            LocalDimensions provides remember { PaystackDimensions() },
            LocalPaystackShapes provides remember { PaystackShapes() },
            // Text with no colour of its own takes the neutral black, a pale tone in dark mode.
            LocalContentColor provides colors.neutralColors.black,
            content = content,
        )
    }
}
