/*
 * A thin wrapper over the Material TextButton that fixes its label color, label style and padding
 * from the theme. The caller supplies only the text, the click action and a modifier.
 */
package com.norbedor.android.ui.components.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Borderless text button with a green label in body16M, for secondary actions such as cancel.
 */
@Composable
fun StackTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the content color is overridden, so the disabled and container colors keep the Material
    // defaults. The padding of single spacing on every side replaces the default text-button
    // padding.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.textButtonColors(
            contentColor = PaystackTheme.colors.secondaryColors.stackGreen,
        ),
        contentPadding = PaddingValues(PaystackTheme.dimensions.spacing.single),
    ) {
        Text(text = text, style = PaystackTheme.typography.body.body16M)
    }
}
