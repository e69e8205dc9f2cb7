/*
 * Supplies PaystackDimensions through composition, and readers get defaults when nothing is
 * provided. Being static, a changed value recomposes the whole provided subtree.
 */
@file:JvmName("PaystackDimensionsKt")

package com.norbedor.android.ui.theme.dimensions

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalDimensions: ProvidableCompositionLocal<PaystackDimensions> = staticCompositionLocalOf { PaystackDimensions() }
