/*
 * Supplies typography through composition; readers without a provider get default
 * PaystackTypography().
 */
package com.norbedor.android.ui.theme.typography

import androidx.compose.runtime.staticCompositionLocalOf

internal val LocalTypography = staticCompositionLocalOf { PaystackTypography() }
