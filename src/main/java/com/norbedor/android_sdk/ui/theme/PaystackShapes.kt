/*
 * Groups the corner shapes for modals, text fields and badges into one immutable value, defaulting
 * to 6, 8 and 3 dp radii.
 */
package com.norbedor.android_sdk.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.dp

@Immutable
data class PaystackShapes(
    val modal: CornerBasedShape = RoundedCornerShape(6.dp),
    val textField: CornerBasedShape = RoundedCornerShape(8.dp),
    val badge: CornerBasedShape = RoundedCornerShape(3.dp),
)
