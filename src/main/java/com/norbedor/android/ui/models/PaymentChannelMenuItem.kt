package com.norbedor.android.ui.models

import androidx.annotation.DrawableRes
import com.norbedor.android.core.api.models.PaymentChannel

/**
 * One row of the channel menu. [methodKey] tells apart rows of the same channel (a mobile money
 * provider, a QR variant) and is handed to the session the row opens.
 */
data class PaymentChannelMenuItem(
    val channel: PaymentChannel,
    val methodKey: String,
    val displayName: String,
    @DrawableRes val logoRes: Int,
)
