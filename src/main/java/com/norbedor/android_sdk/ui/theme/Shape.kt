/*
 * Publishes the shape set through a composition local, so composables read the nearest provided
 * value or else the defaults, via theme-style accessors.
 */
package com.norbedor.android_sdk.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Static local: a new provided value recomposes the entire subtree beneath it.
 */
val LocalPaystackShapes = staticCompositionLocalOf { PaystackShapes() }

/**
 *  Shape of the payment sheet, taken from the modal shape of [LocalPaystackShapes]
 * */
val paymentSheetShape: CornerBasedShape
    @Composable get() = LocalPaystackShapes.current.modal

/**
 *  Accessed as PaystackTheme.shapes.*
 * */
val PaystackTheme.shapes: PaystackShapes
    @Composable
    @ReadOnlyComposable
    get() = LocalPaystackShapes.current
