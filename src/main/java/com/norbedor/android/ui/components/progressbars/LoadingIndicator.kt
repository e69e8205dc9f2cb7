/*
 * Wraps the Material 3 circular progress indicator so callers get the surrounding content colour
 * and a theme-derived stroke width unless they pass their own.
 */
package com.norbedor.android.ui.components.progressbars

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Defaults are read during composition, so the colour follows whatever LocalContentColor the
 * enclosing surface provides.
 */
@Composable
internal fun LoadingIndicator(
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current,
    strokeWidth: Dp = PaystackTheme.dimensions.spacing.quarter
) {
    CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = strokeWidth)
}
