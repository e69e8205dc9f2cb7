package com.norbedor.android_sdk.ui.theme

import com.norbedor.android.ui.theme.dimensions.PaystackDimensions

/**
 * Convenience accessor on [PaystackDimensions] for the bottom sheet height fraction.
 * */
val PaystackDimensions.bottomSheetHeight: Float
    get() = 0.85f
