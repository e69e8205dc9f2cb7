/*
 * Renders the failure screen for a card payment as a centred column: a warning icon, the error
 * text, and one full-width retry button. The caller supplies the message, whether the transaction
 * is a test, and the retry callback, so the screen holds no state. The test flag changes only the
 * button label, never what the button does.
 */
package com.norbedor.android.ui.paymentchannels.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * The caller's modifier is applied only to the outer column, so the children keep their own sizing
 * whatever the caller passes.
 */
@Composable
fun CardPaymentError(
    errorMessage: String,
    isTestTransaction: Boolean,
    onRetryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacing goes triple, double, triple from the top, which puts the icon and message
        // closer together than the message and button.
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        Image(
            painter = painterResource(R.drawable.pstk_ic_warning),
            contentDescription = stringResource(R.string.pstk_error)
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        // Full width plus centred alignment makes a long message wrap into centred lines inside
        // the triple horizontal padding.
        Text(
            text = errorMessage,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PaystackTheme.dimensions.spacing.triple),
            style = PaystackTheme.typography.body.body16M,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        SecondaryButton(
            text = stringResource(
                id = if (isTestTransaction) {
                    R.string.pstk_retry_with_test_details
                } else {
                    R.string.pstk_card_payment_error_btn_try_another_card
                }
            ),
            onClick = onRetryClick,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Preview
@Composable
fun CardPaymentErrorPreview() {
    // Wrapped in PaystackTheme because CardPaymentError reads its dimensions and typography.
    PaystackTheme {
        CardPaymentError(
            errorMessage = "This transaction was declined",
            isTestTransaction = true,
            onRetryClick = {}
        )
    }
}
