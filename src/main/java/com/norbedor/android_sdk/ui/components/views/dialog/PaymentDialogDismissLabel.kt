/*
 * Draws the dismiss button's text using the same body14M style and stackBlue color as the confirm
 * label. The two buttons therefore differ only in their text.
 */
package com.norbedor.android_sdk.ui.components.views.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norbedor.android.ui.theme.PaystackTheme

internal class PaymentDialogDismissLabel(
    private val dismissText: String
) {
    @Composable
    fun RowScope.invoke() {
        val dismissTextStyle = PaystackTheme.typography.body.body14M
        val primaryStackBlue = PaystackTheme.colors.primaryColors.stackBlue
        Text(
            text = dismissText,
            color = primaryStackBlue,
            style = dismissTextStyle
        )
    }
}
