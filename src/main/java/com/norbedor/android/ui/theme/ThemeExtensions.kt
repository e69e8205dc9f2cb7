package com.norbedor.android.ui.theme

import com.norbedor.android.ui.theme.dimensions.PaystackDimensions

/**
 * Bottom sheet height fraction (85% of screen height)
 */
val PaystackDimensions.bottomSheetHeight: Float
    get() = 0.85f
