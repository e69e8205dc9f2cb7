/*
 * Corner-radius scale from 1.dp to 8.dp, and a caller can override any step.
 */
package com.norbedor.android.ui.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class BorderRadius(
    val xSmall: Dp = 1.dp,
    val small: Dp = 4.dp,
    val medium: Dp = 6.dp,
    val large: Dp = 8.dp
)
