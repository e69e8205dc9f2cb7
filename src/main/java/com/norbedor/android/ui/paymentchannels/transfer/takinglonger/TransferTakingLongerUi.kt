/*
 * Builds the taking-longer transfer screen by handing layout to TransferStatusScaffold with a
 * localized title and one full-width Get help button as its primary slot. The back and
 * change-payment callbacks are passed through unchanged.
 */
package com.norbedor.android.ui.paymentchannels.transfer.takinglonger

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.paymentchannels.transfer.components.TransferStatusScaffold

/**
 * Shown when a transfer is taking longer than expected; the primary action
 * is **Get help**, with going back to the account or changing the payment
 * method handled by the scaffold.
 */
@Composable
public fun TransferTakingLongerUi(
    onGetHelp: () -> Unit,
    onBackToAccount: () -> Unit,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TransferStatusScaffold(
        message = stringResource(R.string.pstk_transfer_taking_longer),
        receivedComplete = false,
        onBackToAccount = onBackToAccount,
        onChangePaymentMethod = onChangePaymentMethod,
        modifier = modifier,
        actionButton = {
            PrimaryButton(
                buttonText = stringResource(R.string.pstk_transfer_get_help),
                onClick = onGetHelp,
                isEnabled = true,
            )
        },
    )
}
