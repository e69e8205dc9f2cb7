package com.norbedor.android.ui.paymentsheet

import android.content.res.Configuration

/**
 * Holds the night-mode flag captured from the **host** context.
 */
object HostNightMode {
    /** Night-mode bits from the host context, or null while none have been captured. */
    @Volatile
    var nightBits: Int? = null

    /** Theme mode of the latest launch. */
    @Volatile
    private var themeMode = PaymentSheetConfig.ThemeMode.SYSTEM

    fun setThemeMode(mode: PaymentSheetConfig.ThemeMode) {
        themeMode = mode
    }

    /** Whether the sheet draws dark: SYSTEM follows the host's night bits (light when unknown). */
    fun isDarkTheme(mode: PaymentSheetConfig.ThemeMode = themeMode): Boolean = when (mode) {
        PaymentSheetConfig.ThemeMode.DARK -> true
        PaymentSheetConfig.ThemeMode.LIGHT -> false
        PaymentSheetConfig.ThemeMode.SYSTEM -> nightBits == Configuration.UI_MODE_NIGHT_YES
    }
}
