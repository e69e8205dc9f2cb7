/*
 * Spacing scale in dp that doubles from quarter (2.dp) to double (16.dp), then steps by 8.dp up to
 * 32.dp.
 */
package com.norbedor.android.ui.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class Spacing(
    val hairline: Dp = 1.dp,
    val quarter: Dp = 2.dp,
    val half: Dp = 4.dp,
    val single: Dp = 8.dp,
    val double: Dp = 16.dp,
    val triple: Dp = 24.dp,
    val quad: Dp = 32.dp,
)
