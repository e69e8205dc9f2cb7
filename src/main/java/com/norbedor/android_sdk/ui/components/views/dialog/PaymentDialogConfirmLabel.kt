/*
 * Draws the confirm button's text using the theme's body14M style and stackBlue primary color. The
 * text is fixed when the object is built and drawn on each invoke.
 */
package com.norbedor.android_sdk.ui.components.views.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norbedor.android.ui.theme.PaystackTheme

internal class PaymentDialogConfirmLabel(
    private val confirmText: String
) {
    @Composable
    fun RowScope.invoke() {
        val confirmTextStyle = PaystackTheme.typography.body.body14M
        val primaryStackBlue = PaystackTheme.colors.primaryColors.stackBlue
        Text(
            text = confirmText,
            color = primaryStackBlue,
            style = confirmTextStyle
        )
    }
}
