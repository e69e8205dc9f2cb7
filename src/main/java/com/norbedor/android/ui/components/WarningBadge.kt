/*
 * Draws a compact warning label: uppercased text in the darkest warning colour inside a shaped
 * badge with a lighter fill and thin outline, sized to its text plus padding.
 */
package com.norbedor.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.badgeHorizontalPadding
import com.norbedor.android.ui.theme.shapes

/**
 * Fixed outline width, not taken from the theme's dimensions.
 */
private val BorderThickness = 1.dp

@Composable
fun WarningBadge(
    text: String,
    modifier: Modifier = Modifier
) {
    // The border wraps the background, so the outline is painted over the fill and stays visible;
    // padding comes last, so both cover the padded area and only the text is inset.
    Box(
        modifier = modifier
            .border(
                BorderThickness,
                PaystackTheme.colors.feedbackColors.warning04,
                PaystackTheme.shapes.badge
            )
            .background(
                PaystackTheme.colors.feedbackColors.warning05,
                PaystackTheme.shapes.badge
            )
            .padding(
                horizontal = PaystackTheme.dimensions.badgeHorizontalPadding,
                vertical = PaystackTheme.dimensions.spacing.half
            ),
        contentAlignment = Alignment.Center
    ) {
        // uppercase() is locale-invariant, so the label reads the same on every device locale.
        Text(
            text = text.uppercase(),
            color = PaystackTheme.colors.feedbackColors.warning01,
            style = PaystackTheme.typography.body.smallTextM
        )
    }
}
