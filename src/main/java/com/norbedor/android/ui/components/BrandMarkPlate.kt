/*
 * Provides a reusable framed container whose look comes entirely from theme colour, shape and
 * spacing tokens.
 */
package com.norbedor.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.shapes

/**
 * Centres [content] on a static white plate with the theme's medium shape and [padding] around it.
 */
@Composable
public fun BrandMarkPlate(
    modifier: Modifier = Modifier,
    padding: Dp = PaystackTheme.dimensions.spacing.half,
    content: @Composable BoxScope.() -> Unit,
) {
    // Background comes before padding, so the white fill spans the whole box and the padding only
    // insets the content; swapping them would put the padding outside the plate.
    Box(
        modifier =
            modifier
                .background(
                    color = PaystackTheme.colors.neutralColors.staticWhite,
                    shape = PaystackTheme.shapes.medium,
                ).padding(padding),
        contentAlignment = androidx.compose.ui.Alignment.Center,
        content = content,
    )
}
