/*
 * Holds two fixed composable lambdas for the payment container as JvmField values, so every caller
 * reuses the same instances. One draws the close icon from a drawable with a localized content
 * description, and the other renders the content for unsupported channels.
 */
package com.norbedor.android.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

internal object PaymentContainerSingletons {
    /** The close icon of the payment container. */
    @JvmField
    val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.pstk_ic_close),
            contentDescription = stringResource(R.string.pstk_close_icon)
        )
    }

    /** Content shown for a channel the sheet cannot handle. */
    @JvmField
    val unsupportedChannel: @Composable () -> Unit = {
        UnsupportedChannel()
    }
}
