/*
 * Holds the corner shapes the theme uses for components.
 */
package com.norbedor.android.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.dp

/**
 * Every shape defaults to rounded corners between 2 and 8 dp, and any of them can be overridden
 * separately through copy or named arguments.
 */
@Immutable
public data class PaystackShapes(
    val small: CornerBasedShape = RoundedCornerShape(2.dp),
    val medium: CornerBasedShape = RoundedCornerShape(4.dp),
    val large: CornerBasedShape = RoundedCornerShape(8.dp),
    val modal: CornerBasedShape = RoundedCornerShape(6.dp),
    val textField: CornerBasedShape = RoundedCornerShape(8.dp),
    val badge: CornerBasedShape = RoundedCornerShape(3.dp),
)
