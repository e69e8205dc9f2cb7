/*
 * Picks a colour scheme, based on the wallpaper on Android 12 and later or on fixed light and dark
 * palettes otherwise, applies it with typography through MaterialTheme, and tints the status bar
 * to match.
 */
package com.norbedor.android_sdk.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun PaystackTheme(
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Dynamic colour exists only from API 31, so older devices fall back to the fixed palettes.
    val dynamicColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    val payStackSampleColorScheme = when {
        dynamicColor && useDarkTheme -> dynamicDarkColorScheme(LocalContext.current)
        dynamicColor && !useDarkTheme -> dynamicLightColorScheme(LocalContext.current)
        useDarkTheme -> darkColors
        else -> lightColors
    }
    val view = LocalView.current
    // Runs after each committed composition; the cast yields null when the view's context is not
    // an Activity, leaving the window untouched.
    SideEffect {
        val window = (view.context as? Activity)?.window
        window?.statusBarColor =
            payStackSampleColorScheme.primary.toArgb()
        window?.let {
            WindowCompat.getInsetsController(it, view)
                .isAppearanceLightStatusBars = useDarkTheme
        }
    }

    MaterialTheme(
        colorScheme = payStackSampleColorScheme,
        typography = typography,
        content = content,
    )
}
