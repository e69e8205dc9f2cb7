/*
 * Lays out a centered status screen for a bank transfer, from top to bottom: a highlighted
 * message, a timeline given the received-complete flag, a caller-supplied action button, and two
 * text links, one back to the account and one to change payment method. The caller owns all state
 * and navigation, so this composable only renders and forwards clicks.
 */
package com.norbedor.android.ui.paymentchannels.transfer.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun TransferStatusScaffold(
    message: String,
    receivedComplete: Boolean,
    onBackToAccount: () -> Unit,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier,
    actionButton: @Composable () -> Unit,
) {
    // Only the caller's modifier applies to the column, and its children stack from the top,
    // centered horizontally.
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = message,
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M,
        )
        // Triple spacers set the message, timeline and action apart, while the single spacer below
        // keeps the two links close to the action.
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        TransferTimeline(receivedComplete)
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        actionButton()
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))
        StackTextButton(text = stringResource(R.string.pstk_transfer_back_to_account), onClick = onBackToAccount)
        ChangePaymentMethodFooter(onClick = onChangePaymentMethod)
    }
}
