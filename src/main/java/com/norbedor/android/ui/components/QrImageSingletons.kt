/*
 * Holds one prebuilt RowScope lambda for retry-button content: a refresh icon, a standard gap,
 * then a localized retry label, placed in that order by the enclosing Row. The RowScope receiver
 * means it can only be invoked inside a Row-based slot.
 */
package com.norbedor.android.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.R
import com.norbedor.android.ui.theme.PaystackTheme

internal object QrImageSingletons {
    internal val retryButtonContent: @Composable RowScope.() -> Unit =
        @Composable {
            // With no description, the icon is treated as decorative and the label beside it
            // carries the meaning.
            Icon(
                imageVector = Icons.Rounded.Refresh,
                contentDescription = null,
                modifier = Modifier.size(ButtonDefaults.IconSize),
            )
            // The icon size and gap use the Material button icon defaults.
            Spacer(Modifier.width(ButtonDefaults.IconSpacing))
            Text(
                text = stringResource(id = R.string.pstk_qr_image_retry),
                style = PaystackTheme.typography.body.body14M,
            )
        }
}
