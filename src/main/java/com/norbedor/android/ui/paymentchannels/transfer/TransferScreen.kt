/*
 * Renders the bank-transfer payment flow by observing a TransferSession's state and showing
 * exactly one screen for each TransferPaymentState variant. Every screen's callbacks are method
 * references on the same session, so user taps go back to the session and any new state it emits
 * picks the next screen. Session-wide values (amount, merchant name, provider) feed only the
 * account-details screen. Per-state data such as details, phase and message is read from the
 * current variant.
 */
package com.norbedor.android.ui.paymentchannels.transfer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.LoadingScreen
import com.norbedor.android.ui.components.PaymentErrorUi
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.paymentchannels.transfer.accountdetails.TransferAccountDetailsUi
import com.norbedor.android.ui.paymentchannels.transfer.confirming.TransferConfirmingUi
import com.norbedor.android.ui.paymentchannels.transfer.delayed.TransferDelayedConfirmationUi
import com.norbedor.android.ui.paymentchannels.transfer.refund.TransferRefundInitiatedUi
import com.norbedor.android.ui.paymentchannels.transfer.takinglonger.TransferTakingLongerUi

/**
 * Top-level dispatcher for the transfer flow. Collects the session's state and
 * renders the matching screen composable. No business logic lives here.
 */
@Composable
internal fun TransferScreen(
    session: TransferSession,
    modifier: Modifier = Modifier,
) {
    // collectAsState with no initial value works only on a StateFlow, so the first composition
    // shows the flow's current value, and each later emission recomposes this function with the
    // new state.
    val state by session.state.collectAsState()

    // The state is bound to a local because a delegated property cannot be smart-cast, and each
    // branch needs the variant's own fields. A Loading state with a null message shows an empty
    // string.
    when (val current = state) {
        is TransferPaymentState.Loading ->
            LoadingScreen(message = current.message.orEmpty(), modifier = modifier)

        is TransferPaymentState.AwaitingPayment ->
            TransferAccountDetailsUi(
                details = current.details,
                amount = session.amount,
                merchantName = session.merchantName,
                provider = session.provider,
                onIveSentTheMoney = session::userTappedIveSentTheMoney,
                onChangePaymentMethod = session::userTappedChangePaymentMethod,
                modifier = modifier,
            )

        is TransferPaymentState.ConfirmingPayment ->
            TransferConfirmingUi(
                phase = current.phase,
                onBackToAccount = session::userTappedBackToAccountNumber,
                onChangePaymentMethod = session::userTappedChangePaymentMethod,
                modifier = modifier,
            )

        is TransferPaymentState.TakingLonger ->
            TransferTakingLongerUi(
                onGetHelp = session::userTappedGetHelp,
                onBackToAccount = session::userTappedBackToAccountNumber,
                onChangePaymentMethod = session::userTappedChangePaymentMethod,
                modifier = modifier,
            )

        is TransferPaymentState.DelayedConfirmation ->
            TransferDelayedConfirmationUi(
                onClose = session::userTappedChangePaymentMethod,
                onKeepWaiting = session::userTappedKeepWaiting,
                modifier = modifier,
            )

        is TransferPaymentState.RefundInitiated ->
            TransferRefundInitiatedUi(
                message = current.message,
                onChooseAnotherMethod = session::userTappedChangePaymentMethod,
                modifier = modifier,
            )

        is TransferPaymentState.Error ->
            PaymentErrorUi(
                message = current.message,
                modifier = modifier,
            ) {
                // The retry button is always enabled, so each tap calls session.retry again, even
                // while a previous retry may still be running.
                PrimaryButton(
                    buttonText = stringResource(R.string.pstk_transfer_try_again),
                    onClick = session::retry,
                    isEnabled = true,
                )
            }
    }
}
