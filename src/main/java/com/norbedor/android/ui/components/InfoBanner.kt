/*
 * Draws a full-width, passive information note: a surface with the large shape and the
 * information05 background, holding a row of an info icon, a single-spacing gap and the caller's
 * text. It has no click handling and takes only the text and a modifier.
 */
package com.norbedor.android.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.shapes

/**
 * Full-width information note: an info icon and [text] on the pale information background.
 */
@Composable
fun InfoBanner(
    text: String,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is chained after the caller's modifier, so the banner always spans its parent's
    // width.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = PaystackTheme.shapes.large,
        color = PaystackTheme.colors.feedbackColors.information05,
    ) {
        // Double-spacing padding on every side inside the surface. Centering keeps the icon level
        // with the middle of text that wraps onto several lines.
        Row(
            modifier = Modifier.padding(PaystackTheme.dimensions.spacing.double),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative: the text carries the meaning.
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                tint = PaystackTheme.colors.feedbackColors.information02,
                modifier = Modifier.size(PaystackTheme.dimensions.spacing.double),
            )
            // The only gap between the icon and the text.
            Spacer(Modifier.width(PaystackTheme.dimensions.spacing.single))
            // The text uses information01, a different shade from the same feedback palette as the
            // background and the icon.
            Text(
                text = text,
                style = PaystackTheme.typography.body.body14R,
                color = PaystackTheme.colors.feedbackColors.information01,
            )
        }
    }
}
