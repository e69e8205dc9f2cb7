/*
 * Draws the theme's full-width green primary button, which shows a loading spinner in place of its
 * label while work is in progress. The button accepts taps only when the caller enables it and it
 * is not loading, so a pending action cannot be started again from this button.
 */
package com.norbedor.android.ui.components.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.norbedor.android.ui.components.progressbars.LoadingIndicator
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.loadingIndicatorSize

@Composable
fun PrimaryButton(
    buttonText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = false,
    isLoading: Boolean = false
) {
    // Enabled is isEnabled && !isLoading, so isEnabled=true with isLoading=true gives a disabled
    // button. Because isEnabled defaults to false, callers must pass true for clicks to register.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = isEnabled && !isLoading,
        shape = RoundedCornerShape(PaystackTheme.dimensions.borderRadius.medium),
        colors = ButtonDefaults.buttonColors(
            containerColor = PaystackTheme.colors.secondaryColors.stackGreen,
            contentColor = PaystackTheme.colors.neutralColors.staticWhite,
            disabledContainerColor = PaystackTheme.colors.secondaryColors.stackGreen.copy(alpha = 0.6f),
            disabledContentColor = PaystackTheme.colors.neutralColors.staticWhite
        ),
        border = BorderStroke(0.dp, Color.Transparent),
        contentPadding = PaddingValues(PaystackTheme.dimensions.spacing.double)
    ) {
        // The spinner and the label never show together. While loading, the disabled colors apply:
        // a green container at 0.6 alpha and white content.
        if (isLoading) {
            LoadingIndicator(
                modifier = Modifier.size(PaystackTheme.dimensions.loadingIndicatorSize)
            )
        } else {
            Text(
                text = buttonText,
                style = PaystackTheme.typography.body.body16M
            )
        }
    }
}
