/*
 * Shows a payment failure as a vertical, horizontally centered stack: a spacer, a warning icon, a
 * spacer, the caller's message, a spacer, then an optional action supplied by the caller. All gaps
 * come from PaystackTheme spacing, and the preview renders the stack in light and night modes.
 */
package com.norbedor.android.ui.components

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.norbedor.android.ui.R
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * The modifier applies only to the outer Column; the inner elements use fresh modifiers.
 */
@Composable
fun PaymentErrorUi(
    message: String,
    modifier: Modifier = Modifier,
    actionButton: @Composable (() -> Unit)? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // The localized error string lets accessibility services announce the icon.
        Image(
            painter = painterResource(R.drawable.pstk_ic_warning),
            contentDescription = stringResource(R.string.pstk_error),
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        // Horizontal padding keeps long messages wrapping inside the edges while the text stays
        // centered.
        Text(
            text = message,
            modifier = Modifier.padding(
                horizontal = PaystackTheme.dimensions.spacing.triple
            ),
            style = PaystackTheme.typography.body.body16M,
            textAlign = TextAlign.Center,
        )
        // This gap is drawn even when actionButton is null, which leaves trailing space.
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        actionButton?.invoke()
    }
}

@Preview
@Preview(uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PaymentUiErrorPreview() {
    PaystackPreviewScaffold {
        // No action is passed, so only the icon and text appear.
        PaymentErrorUi(message = "An error message")
    }
}
