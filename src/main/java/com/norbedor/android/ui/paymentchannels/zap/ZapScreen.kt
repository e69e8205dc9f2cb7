/*
 * Shows the zap payment flow by turning each state that the session emits into its own screen.
 * Taps on change-method, retry and start-new-session go straight back to the session, which emits
 * the next state, and that state picks the next screen.
 */
package com.norbedor.android.ui.paymentchannels.zap

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.LoadingScreen
import com.norbedor.android.ui.components.PaymentErrorUi
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.paymentchannels.zap.awaitingpayment.ZapQrUi
import com.norbedor.android.ui.paymentchannels.zap.confirming.ZapConfirmingUi
import com.norbedor.android.ui.paymentchannels.zap.expired.ZapSessionExpiredUi

/**
 * Internal zap flow dispatcher. Renders the appropriate UI based on current zap state.
 */
@Composable
internal fun ZapScreen(
    session: ZapSession,
    modifier: Modifier = Modifier,
) {
    // collectAsState turns the session's state flow into Compose state, so every new emission
    // recomposes this function and re-picks the branch.
    val state by session.state.collectAsState()

    // Binding the delegated value to a local lets each branch smart-cast it and read that state's
    // fields.
    when (val s = state) {
        is ZapPaymentState.Loading -> {
            // A null loading message is shown as an empty string.
            LoadingScreen(modifier = modifier, message = s.message ?: "")
        }

        is ZapPaymentState.AwaitingPayment -> {
            // The amount comes from the session, while the details and the countdown come from the
            // current state.
            ZapQrUi(
                details = s.details,
                amount = session.amount,
                remainingSeconds = s.remainingSeconds,
                onChangePaymentMethod = session::userTappedChangePaymentMethod,
                modifier = modifier,
            )
        }

        is ZapPaymentState.Confirming -> {
            ZapConfirmingUi(
                onChangePaymentMethod = session::userTappedChangePaymentMethod,
                modifier = modifier,
            )
        }

        is ZapPaymentState.SessionExpired -> {
            // Expiry and errors both call retry, which restarts the session.
            ZapSessionExpiredUi(
                onStartNewSession = session::retry,
                modifier = modifier,
            )
        }

        is ZapPaymentState.Error -> {
            PaymentErrorUi(
                message = s.message,
                modifier = modifier,
                actionButton = {
                    PrimaryButton(
                        buttonText = stringResource(R.string.pstk_zap_try_again),
                        onClick = session::retry,
                        isEnabled = true,
                    )
                },
            )
        }
    }
}
