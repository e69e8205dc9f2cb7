package com.norbedor.android.ui.components.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ProvideTextStyle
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
    enabled: Boolean = true,
) {
    StackTextButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text = text)
    }
}

/**
 * Slot form: [content] is drawn in the button's row with the green body16M label style.
 */
@Composable
fun StackTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            contentColor = PaystackTheme.colors.secondaryColors.stackGreen,
            disabledContentColor = PaystackTheme.colors.neutralColors.gray01,
        ),
        contentPadding = PaddingValues(PaystackTheme.dimensions.spacing.single),
    ) {
        ProvideTextStyle(value = PaystackTheme.typography.body.body16M) {
            content()
        }
    }
}
