/*
 * Adds fixed dp sizes to PaystackDimensions as extension properties for PIN cells, the loading
 * indicator, badges, timeline nodes and connectors, the QR image and the payment channel menu;
 * each getter returns a constant.
 */
package com.norbedor.android.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.theme.dimensions.PaystackDimensions

/**
 * A PIN cell is 52 by 48 dp, slightly wider than it is tall.
 */
val PaystackDimensions.pinInputFieldCellWidth: Dp
    get() = 52.dp

val PaystackDimensions.pinInputFieldCellHeight: Dp
    get() = 48.dp

val PaystackDimensions.loadingIndicatorSize: Dp
    get() = 20.dp

val PaystackDimensions.badgeHorizontalPadding: Dp
    get() = 12.dp

val PaystackDimensions.timelineNodeSize: Dp
    get() = 16.dp

val PaystackDimensions.timelineNodeBorderWidth: Dp
    get() = 1.dp

val PaystackDimensions.timelineConnectorThickness: Dp
    get() = 1.dp

val PaystackDimensions.timelineConnectorTopPadding: Dp
    get() = 8.dp

val PaystackDimensions.qrImageSize: Dp
    get() = 220.dp

/**
 * The width is fixed, so long labels have to fit within 158dp.
 */
val PaystackDimensions.paymentChannelMenuItemWidth: Dp
    get() = 158.dp

val PaystackDimensions.paymentChannelItemSpacing: Dp
    get() = 12.dp
