/*
 * Supplies Paystack shapes through a static composition local and exposes them as accessors.
 */
package com.norbedor.android.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * CompositionLocal for accessing Paystack shapes
 */
val LocalPaystackShapes = staticCompositionLocalOf {
    // Used when no provider sets shapes, giving the default radii.
    PaystackShapes()
}

/**
 * Payment Sheet shape, taken from the current modal shape
 */
val PaymentSheetShape: CornerBasedShape
    @Composable get() = LocalPaystackShapes.current.modal

/**
 * Shape accessor from PaystackTheme
 */
val PaystackTheme.shapes: PaystackShapes
    /**
     * Same read as PaymentSheetShape, but returns the whole shape set.
     */
    @Composable
    @ReadOnlyComposable
    get() = LocalPaystackShapes.current
