/*
 * The body of the payment sheet: a close icon, the test badge for test transactions, the screen
 * for the view model's current destination and the secured-by footer. Success and terminal errors
 * stay on screen for a moment before they are handed to the caller.
 */
package com.norbedor.android.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.components.LoadingScreen
import com.norbedor.android.ui.components.PaymentErrorUi
import com.norbedor.android.ui.components.WarningBadge
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.success.PaymentSuccessful
import com.norbedor.android.ui.components.views.text.SecuredByPaystackText
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.paymentchannels.PaymentChannelUi
import com.norbedor.android.ui.paymentchannels.capitecpay.CapitecPayScreen
import com.norbedor.android.ui.paymentchannels.card.CardPaymentUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.MobileMoneyScreen
import com.norbedor.android.ui.paymentchannels.qr.QRScreen
import com.norbedor.android.ui.paymentchannels.transfer.TransferScreen
import com.norbedor.android.ui.paymentchannels.zap.ZapScreen
import com.norbedor.android.ui.theme.PaystackTheme
import kotlinx.coroutines.delay

/** How long the success screen or a terminal error shows before the sheet reports it. */
internal const val ResultDisplayMs = 2_000L

/**
 * The sheet body. onContinuePayment gets the successful charge and onFailedPayment gets the error
 * with the transaction reference, each after ResultDisplayMs, or at once when the shopper taps
 * Close on a non-terminal error. The close icon calls onCancelPayment.
 */
@Composable
internal fun PaymentContainerUi(
    viewModel: PaymentSheetViewModel,
    modifier: Modifier = Modifier,
    onContinuePayment: (Charge) -> Unit,
    onCancelPayment: () -> Unit,
    onFailedPayment: (Throwable, String?) -> Unit,
) {
    // Both flows are collected as state, so any change to the destination or the access data
    // recomposes the sheet body.
    val destination by viewModel.destination.collectAsState()
    val accessData by viewModel.transactionAccessData.collectAsState()
    // The reference is null until the access data arrives, so an error raised before then is
    // reported with a null reference.
    val reference = accessData?.reference

    // Reports a result once its screen has been seen; a new destination cancels the wait.
    LaunchedEffect(destination) {
        // Copied to a local val because a delegated property cannot be smart-cast in the checks
        // below.
        val current = destination
        if (current is SheetDestination.Success) {
            // LaunchedEffect restarts when the destination changes, which cancels this delay. A
            // destination that is left within 2,000 ms is never reported, and neither is one shown
            // when the sheet body leaves composition.
            delay(ResultDisplayMs)
            onContinuePayment(current.charge)
        } else if (current is SheetDestination.Error && current.isTerminal()) {
            delay(ResultDisplayMs)
            // The reference is the one captured when this effect started. A reference that changes
            // during the delay is not picked up.
            onFailedPayment(current.error, reference)
        }
    }

    Column(
        modifier = modifier.padding(bottom = PaystackTheme.dimensions.spacing.double),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The box takes the full width so the close icon can sit at its end.
        Box(Modifier.fillMaxWidth()) {
            // A paid transaction can no longer be cancelled.
            if (destination !is SheetDestination.Success) {
                // Closing only calls onCancelPayment. Any confirmation step is up to the caller.
                IconButton(onClick = onCancelPayment, modifier = Modifier.align(Alignment.CenterEnd)) {
                    Icon(
                        painter = painterResource(R.drawable.pstk_ic_close),
                        contentDescription = stringResource(R.string.pstk_close_icon)
                    )
                }
            }
        }
        // Comparing with true treats missing access data as a live transaction, so no test badge
        // shows.
        if (accessData?.isTestTransaction == true) {
            WarningBadge(text = stringResource(R.string.pstk_test))
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        }
        // weight(1f) gives the screen all the height left between the header and the footer.
        // During an animation, AnimatedContent may still draw the outgoing destination, so each
        // branch below reads shown, never destination.
        AnimatedContent(
            targetState = destination,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = PaystackTheme.dimensions.spacing.double),
            label = "SheetDestination",
        ) { shown ->
            when (shown) {
                // Loading also covers the time before the menu or a channel session exists.
                SheetDestination.Loading -> LoadingScreen()
                is SheetDestination.SelectChannel -> PaymentChannelUi(
                    channels = shown.menu,
                    onChannelClick = { viewModel.onChannelSelected(it.channel, it.methodKey) },
                )
                is SheetDestination.Card -> CardPaymentUi(shown.session)
                is SheetDestination.MobileMoney -> MobileMoneyScreen(shown.session)
                is SheetDestination.Transfer -> TransferScreen(shown.session)
                is SheetDestination.Zap -> ZapScreen(shown.session)
                is SheetDestination.QR -> QRScreen(shown.session)
                is SheetDestination.CapitecPay -> CapitecPayScreen(shown.session)
                // The same view as the UnsupportedChannel composable below.
                SheetDestination.Unsupported -> UnsupportedChannel()
                is SheetDestination.Success -> PaymentSuccessful(
                    amount = shown.charge.amount,
                    currencyCode = shown.charge.currency,
                    merchantName = shown.merchantName,
                )
                // An error that does not end the flow by itself waits for the shopper to close.
                is SheetDestination.Error -> PaymentErrorUi(
                    message = shown.displayText,
                    actionButton = if (shown.isTerminal()) null else {
                        {
                            // Reports with the reference as of this composition, so the close
                            // button sends the latest one.
                            PrimaryButton(
                                buttonText = stringResource(R.string.pstk_close),
                                onClick = { onFailedPayment(shown.error, reference) },
                                isEnabled = true,
                            )
                        }
                    },
                )
            }
        }
        // The footer stays under every destination, including success and errors.
        SecuredByPaystackText()
    }
}

/** Shown for a channel the sheet cannot take a payment with. */
@Composable
internal fun UnsupportedChannel(modifier: Modifier = Modifier) {
    // Passes no action button, so the message stands alone with no way to act from it.
    PaymentErrorUi(
        message = stringResource(R.string.pstk_unsupported_payment_channel),
        modifier = modifier,
    )
}
