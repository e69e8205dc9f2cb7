@file:JvmName("DimensionsKt")

package com.norbedor.android.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.theme.dimensions.PaystackDimensions

/**
 * These sizes are fixed and do not depend on PaystackDimensions state. Each getter returns the
 * same constant every time.
 */
val PaystackDimensions.pinInputFieldCellWidth: Dp
    get() = 52.dp
val PaystackDimensions.pinInputFieldCellHeight: Dp
    get() = 48.dp

val PaystackDimensions.loadingIndicatorSize: Dp
    get() = 20.dp

val PaystackDimensions.badgeHorizontalPadding: Dp
    get() = 12.dp

/**
 * The width is fixed, so long labels have to fit within 158dp.
 */
val PaystackDimensions.paymentChannelMenuItemWidth: Dp
    get() = 158.dp

val PaystackDimensions.paymentChannelItemSpacing: Dp
    get() = 12.dp
