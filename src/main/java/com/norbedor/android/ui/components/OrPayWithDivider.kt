/*
 * Draws a full-width row with a localized "or pay with" label centered between two thin lines, all
 * colors, spacing and type taken from PaystackTheme.
 */
package com.norbedor.android.ui.components

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.R
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Shared by both lines so they always render at the same thickness.
 */
private val DividerThickness = 1.dp

@Composable
fun OrPayWithDivider(modifier: Modifier = Modifier) {
    // spacedBy inserts the theme's single spacing between each line and the label, and
    // CenterVertically keeps the 1 dp lines level with the text's middle.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement =
            Arrangement.spacedBy(
                PaystackTheme.dimensions.spacing.single,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both lines carry weight 1f, so they split whatever width the text and gaps leave
        // equally, keeping the label centered; 300 dp left over gives each 150 dp.
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            thickness = DividerThickness,
            color = PaystackTheme.colors.neutralColors.silver,
        )

        Text(
            text = stringResource(
                id = R.string.pstk_or_pay_with,
            ),
            color = PaystackTheme.colors.primaryColors.navy02,
            style = PaystackTheme.typography.body.body14R,
        )

        HorizontalDivider(
            modifier = Modifier
                .weight(1f),
            thickness = DividerThickness,
            color = PaystackTheme.colors.neutralColors.silver,
        )
    }
}

/**
 * Renders the divider in both light and night UI modes.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun OrPayWithDividerPreview() {
    PaystackPreviewScaffold(contentPadding = 16.dp) {
        OrPayWithDivider()
    }
}
