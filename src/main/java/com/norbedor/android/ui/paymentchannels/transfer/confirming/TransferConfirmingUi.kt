/*
 * Maps a confirming phase to its status message and renders it in the shared transfer status
 * scaffold, forwarding both navigation callbacks and placing a disabled confirming button in the
 * scaffold's content slot.
 */
package com.norbedor.android.ui.paymentchannels.transfer.confirming

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.paymentchannels.transfer.TransferPaymentState
import com.norbedor.android.ui.paymentchannels.transfer.components.TransferStatusScaffold

/**
 * Renders the "waiting for credit" transfer status, with the timeline's received node complete for
 * [TransferPaymentState.ConfirmingPhase.TransferOnTheWay].
 */
@Composable
fun TransferConfirmingUi(
    phase: TransferPaymentState.ConfirmingPhase,
    onBackToAccount: () -> Unit,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The when is used as an expression with no else branch, so it must cover every phase, and
    // adding a phase will not compile until it gets a message here.
    val primary =
        when (phase) {
            TransferPaymentState.ConfirmingPhase.WaitingForCredit ->
                R.string.pstk_transfer_confirming_waiting
            TransferPaymentState.ConfirmingPhase.TransferOnTheWay ->
                R.string.pstk_transfer_confirming_on_the_way
        }
    TransferStatusScaffold(
        message = stringResource(primary),
        receivedComplete = phase == TransferPaymentState.ConfirmingPhase.TransferOnTheWay,
        onBackToAccount = onBackToAccount,
        onChangePaymentMethod = onChangePaymentMethod,
        modifier = modifier,
    ) {
        // enabled = false with an empty onClick leaves the button as a non-interactive indicator
        // in both phases.
        PrimaryButton(
            buttonText = stringResource(R.string.pstk_transfer_confirming_button),
            onClick = {},
            isEnabled = false,
        )
    }
}
