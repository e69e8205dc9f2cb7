/*
 * Keeps one copy-icon lambda, built once as an object property and capturing nothing, for reuse
 * wherever it is passed.
 */
package com.norbedor.android.ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.R

internal object CopyButtonSingletons {
    internal val copyIcon: @Composable () -> Unit =
        @Composable {
            // The resource-backed description lets screen readers announce the icon.
            Icon(
                painter = painterResource(id = R.drawable.pstk_ic_copy),
                contentDescription = stringResource(id = R.string.pstk_icon_copy),
            )
        }
}
