/*
 * Renders the payment sheet body by switching on a PaymentUiState: a loading screen while
 * initializing, the selected channel's form during payment, a success summary, or an error
 * heading, with the secured-by text always shown below. PaymentUiContent animates between states
 * and hands the payment state to PaymentChannelUi, which adds a test badge and picks the channel
 * form. The onComplete and onError callbacks pass through unchanged to the card form.
 */
package com.norbedor.android_sdk.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norbedor.android_sdk.core.api.models.PaymentChannel
import com.norbedor.android_sdk.ui.components.LoadingScreen
import com.norbedor.android_sdk.ui.components.WarningBadge
import com.norbedor.android_sdk.ui.components.success.PaymentSuccessful
import com.norbedor.android_sdk.ui.components.views.text.SecuredByPaystackText
import com.norbedor.android_sdk.ui.models.Charge
import com.norbedor.android_sdk.ui.paymentchannels.card.CardPaymentUi
import com.norbedor.androiddesignsystem.PaystackTheme

@Composable
internal fun PaymentUiContent(
    paymentUiState: PaymentUiState,
    modifier: Modifier = Modifier,
    onComplete: (Charge) -> Unit,
    onError: (Throwable) -> Unit,
) {
    // Bottom padding plus SpaceBetween keeps the secured-by text at the column's end below
    // whichever state is showing.
    Column(
        modifier = modifier.padding(
            bottom = PaystackTheme.dimensions.spacing.double
        ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The lambda reads paymentState rather than paymentUiState so that outgoing content keeps
        // rendering its own state while the transition runs.
        AnimatedContent(
            targetState = paymentUiState,
            label = "MainContentCrossfade",
        ) { paymentState ->
            when (paymentState) {
                is PaymentUiState.Initialization -> LoadingScreen()

                is PaymentUiState.PaymentProcess -> PaymentChannelUi(paymentState, onComplete, onError)

                is PaymentUiState.Success -> PaymentSuccessful(
                    amount = paymentState.charge.amount,
                    currency = paymentState.charge.currency,
                    businessName = paymentState.merchantName
                )
                is PaymentUiState.Error -> PaymentError(paymentState.displayText)
            }
        }

        // Placed outside AnimatedContent, so it stays put while the content above changes.
        SecuredByPaystackText()
    }
}

@Composable
private fun PaymentChannelUi(
    paymentState: PaymentUiState.PaymentProcess,
    onComplete: (Charge) -> Unit,
    onError: (Throwable) -> Unit
) {
    // When true, a warning badge and a spacer are placed above the channel form.
    val isTestTransaction = paymentState.accessCodeData.isTestTransaction()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isTestTransaction) {
            WarningBadge(text = stringResource(R.string.pstk_test))
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        }
        // An unsupported channel shows a localized message, and neither onComplete nor onError is
        // called for it.
        when (paymentState.selectedPaymentChannel) {
            PaymentChannel.CARD -> CardPaymentUi(
                accessCode = paymentState.accessCodeData,
                modifier = Modifier.padding(
                    horizontal = PaystackTheme.dimensions.spacing.double
                ),
                onComplete = onComplete,
                onError = onError
            )

            PaymentChannel.UNSUPPORTED -> PaymentError(
                displayText = stringResource(id = R.string.pstk_unsupported_payment_channel)
            )
        }
    }
}

@Composable
private fun PaymentError(
    displayText: String
) {
    Text(text = displayText, style = PaystackTheme.typography.heading.heading3)
}
