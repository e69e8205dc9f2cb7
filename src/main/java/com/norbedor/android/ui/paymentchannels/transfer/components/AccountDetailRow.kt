/*
 * Lays out one labelled account detail: a caption stacked over its value at the row's start, with
 * optional trailing content pushed to the far right. Colors, type styles and spacing come from
 * PaystackTheme.
 */
package com.norbedor.android.ui.paymentchannels.transfer.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun AccountDetailRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    trailing: @Composable (() -> Unit)? = null,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This text column has no weight, so it takes only the width its two texts need.
        Column {
            Text(
                text = label,
                color = PaystackTheme.colors.primaryColors.navy02,
                style = PaystackTheme.typography.body.body12R,
            )

            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.half))

            Text(
                text = value,
                color = PaystackTheme.colors.primaryColors.navy01,
                style = PaystackTheme.typography.body.body16M,
            )
        }
        // With no trailing content, the row holds only the text column at its start.
        if (trailing != null) {
            // Weight 1f gives this column all the width the text column leaves, and End alignment
            // pins the trailing content to the row's right edge.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.End,
            ) {
                trailing.invoke()
            }
        }
    }
}
