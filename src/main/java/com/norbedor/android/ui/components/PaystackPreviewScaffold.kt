/*
 * Wraps composable content in the Paystack theme on a full-size surface in the theme's white
 * neutral color, stacking it in a column.
 */
package com.norbedor.android.ui.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
fun PaystackPreviewScaffold(
    modifier: Modifier = Modifier,
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    contentPadding: Dp = Dp.Unspecified,
    content: @Composable () -> Unit,
) {
    // The theme is applied outermost so the surface color below reads from the light or dark
    // palette chosen by useDarkTheme.
    PaystackTheme(useDarkTheme = useDarkTheme) {
        Surface(
            modifier = modifier.fillMaxSize(),
            color = PaystackTheme.colors.neutralColors.white,
        ) {
            Column(
                modifier =
                    if (contentPadding == Dp.Unspecified) {
                        // The default Dp.Unspecified selects a plain Modifier, so padding is added
                        // only when a value is passed.
                        Modifier
                    } else {
                        Modifier.padding(contentPadding)
                    },
            ) {
                content()
            }
        }
    }
}
