/*
 * Draws the QR payment flow for one session by observing its state and showing one screen per
 * state. Loading and verifying show a spinner message, awaiting scan shows the QR details with
 * buttons wired back to the session, and an error shows the message with a retry button that calls
 * back into the session.
 */
package com.norbedor.android.ui.paymentchannels.qr

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.LoadingScreen
import com.norbedor.android.ui.components.PaymentErrorUi
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.displayaudience.LocalDisplayAudience
import com.norbedor.android.ui.displayaudience.getScanToPayLoadingRes
import com.norbedor.android.ui.paymentchannels.qr.awaitingscan.QRDisplayUi

@Composable
internal fun QRScreen(
    session: QRSession,
    modifier: Modifier = Modifier,
) {
    // Collecting the state here makes the screen recompose whenever the session moves to a new
    // state.
    val state by session.state.collectAsState()
    // The audience picks the loading text only when the variant supports app deeplinks; otherwise
    // a fixed generating message is shown.
    val audience = LocalDisplayAudience.current
    // Binding the state to s lets each branch read fields like details and message without a cast.
    // Callbacks are remembered per session, so they keep the same reference across recompositions.
    when (val s = state) {
        is QRPaymentState.LoadingQR -> LoadingScreen(
            modifier = modifier,
            message = stringResource(
                if (session.variant.supportsAppDeeplinks) audience.getScanToPayLoadingRes()
                else R.string.pstk_qr_generating
            ),
        )
        is QRPaymentState.AwaitingScan -> QRDisplayUi(
            variant = session.variant,
            details = s.details,
            amountText = session.amount,
            inlineBanner = s.inlineBanner,
            onCompletedPayment = remember(session) { session::userTappedCompletedPayment },
            onChangePaymentMethod = remember(session) { session::userTappedChangePaymentMethod },
            modifier = modifier,
        )
        is QRPaymentState.Verifying -> LoadingScreen(
            modifier = modifier,
            message = stringResource(R.string.pstk_qr_verifying),
        )
        is QRPaymentState.Error -> PaymentErrorUi(
            message = s.message,
            modifier = modifier,
            actionButton = {
                PrimaryButton(
                    buttonText = stringResource(R.string.pstk_qr_try_again),
                    onClick = remember(session) { session::retry },
                    isEnabled = true,
                )
            },
        )
    }
}
