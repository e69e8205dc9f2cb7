package com.norbedor.android.ui.paymentsheet

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How the host wants the sheet shown: its colour scheme and who looks at the screen.
 */
@Parcelize
data class PaymentSheetConfig(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val displayAudience: DisplayAudience = DisplayAudience.CUSTOMER_FACING,
) : Parcelable {

    /** LIGHT or DARK force the scheme; SYSTEM follows the host's night mode. */
    enum class ThemeMode { LIGHT, DARK, SYSTEM }

    /** The shopper holds the device, or the merchant shows the screen to the shopper. */
    enum class DisplayAudience { CUSTOMER_FACING, MERCHANT_FACING }
}
