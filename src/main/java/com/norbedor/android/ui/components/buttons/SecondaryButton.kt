/*
 * Draws a themed outlined secondary button in two layers. The text overload turns a string, a
 * border flag and colours into a border stroke and outlined-button colours, then passes them to
 * the slot overload. The slot overload fills in theme defaults for shape and padding and forwards
 * every argument unchanged to Material 3 OutlinedButton.
 */
package com.norbedor.android.ui.components.buttons

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showBorder: Boolean = true,
    borderColor: Color = PaystackTheme.colors.secondaryColors.green02,
    contentColor: Color = PaystackTheme.colors.secondaryColors.green02,
) {
    SecondaryButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        border = if (showBorder) {
            BorderStroke(1.dp, borderColor)
        } else {
            null
        },
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = contentColor,
        ),
    ) {
        // The label always uses body16M, whatever text style surrounds the button.
        ProvideTextStyle(value = PaystackTheme.typography.body.body16M) {
            Text(text = text)
        }
    }
}

/**
 * Border and colors have no defaults here, so every caller of this overload must choose them.
 */
@Composable
fun SecondaryButton(
    onClick: () -> Unit,
    border: BorderStroke?,
    colors: ButtonColors,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(PaystackTheme.dimensions.borderRadius.large),
    elevation: ButtonElevation? = null,
    contentPadding: PaddingValues = PaddingValues(
        PaystackTheme.dimensions.spacing.double,
        PaystackTheme.dimensions.spacing.double,
    ),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable RowScope.() -> Unit,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        elevation = elevation,
        border = border,
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content,
    )
}

/**
 * Renders the same button in light and night mode.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun SecondaryButtonPreview() {
    PaystackPreviewScaffold {
        SecondaryButton(
            text = "Pay with Card",
            onClick = {},
        )
    }
}
