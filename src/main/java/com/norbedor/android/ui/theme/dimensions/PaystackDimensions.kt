/*
 * Groups spacing and border radius with avatar size. Only avatarSize can be reassigned after
 * construction.
 */
package com.norbedor.android.ui.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class PaystackDimensions(
    val spacing: Spacing = Spacing(),
    val borderRadius: BorderRadius = BorderRadius(),
    var avatarSize: Dp = 72.dp
)
