/*
 * Renders the screen shown while a Capitec Pay payment waits for approval: a title, the approval
 * steps, then either a confirming spinner or a countdown, then an approved button and a footer for
 * switching payment method. All state comes from the caller. remainingSeconds and isConfirming
 * choose what the middle section shows, and both callbacks are passed through unchanged, so this
 * composable keeps no state of its own. Three previews render it through a shared scaffold, one
 * for each visual case.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay.awaitingapproval

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.components.views.text.CountdownText
import com.norbedor.android.ui.paymentchannels.transfer.components.ChangePaymentMethodFooter
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Converts the whole-second countdown into the millisecond value the countdown text takes.
 */
private const val MillisPerSecond = 1000L
/**
 * The threshold is inclusive, so the timer takes the warning color at 60 seconds or fewer.
 */
private const val UrgentThresholdSeconds = 60

@Composable
fun CapitecPayAwaitingApprovalUi(
    remainingSeconds: Int,
    isConfirming: Boolean,
    onApprovedThePayment: () -> Unit,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.pstk_capitec_pay_complete_title),
            style = PaystackTheme.typography.heading.heading2,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PaystackTheme.dimensions.spacing.triple)
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        CapitecPayApprovalSteps()

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // While confirming, the countdown is not drawn and remainingSeconds is unused, so the
        // caller may pass any value; the requerying preview passes 0.
        if (isConfirming) {
            CircularProgressIndicator(
                color = PaystackTheme.colors.secondaryColors.stackGreen
            )
            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))
            Text(
                text = stringResource(R.string.pstk_capitec_pay_confirming),
                color = PaystackTheme.colors.primaryColors.navy01,
                style = PaystackTheme.typography.body.body14R
            )
        } else {
            // Negative seconds are clamped to 0 before the multiply. For example, -5 gives 0 ms
            // rather than -5000 ms, and 95 gives 95000 ms.
            CountdownText(
                timeMillis = remainingSeconds.coerceAtLeast(0) * MillisPerSecond,
                prefix = stringResource(R.string.pstk_capitec_pay_approve_within),
                timerColor = if (remainingSeconds <= UrgentThresholdSeconds) {
                    PaystackTheme.colors.feedbackColors.warning02
                } else {
                    PaystackTheme.colors.secondaryColors.stackGreen
                },
                prefixColor = PaystackTheme.colors.primaryColors.navy01
            )
        }

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // The button is rendered the same way in both branches, and nothing here changes it while
        // confirming.
        SecondaryButton(
            text = stringResource(R.string.pstk_capitec_pay_approved),
            onClick = onApprovedThePayment,
            modifier = Modifier.fillMaxWidth()
        )

        ChangePaymentMethodFooter(onClick = onChangePaymentMethod)
    }
}

/**
 * Wraps the screen in the theme and a white, full-size, 16dp-padded surface with empty callbacks,
 * so each preview supplies only the two state inputs.
 */
@Composable
private fun AwaitingApprovalPreviewScaffold(remainingSeconds: Int, isConfirming: Boolean) {
    PaystackTheme {
        Surface(color = Color.White) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                CapitecPayAwaitingApprovalUi(
                    remainingSeconds = remainingSeconds,
                    isConfirming = isConfirming,
                    onApprovedThePayment = {},
                    onChangePaymentMethod = {}
                )
            }
        }
    }
}

/**
 * At 95 seconds the count is above the threshold, so this preview shows the green timer.
 */
@Preview
@Composable
private fun CapitecPayAwaitingApprovalPreview() = AwaitingApprovalPreviewScaffold(
    remainingSeconds = 95,
    isConfirming = false
)

/**
 * At 42 seconds the count is at or below the threshold, so this preview shows the warning-colored
 * timer.
 */
@Preview
@Composable
private fun CapitecPayAwaitingApprovalUrgentPreview() = AwaitingApprovalPreviewScaffold(
    remainingSeconds = 42,
    isConfirming = false
)

/**
 * With isConfirming true, this preview shows the spinner and confirming text instead of the
 * countdown.
 */
@Preview
@Composable
private fun CapitecPayRequeryingPreview() = AwaitingApprovalPreviewScaffold(
    remainingSeconds = 0,
    isConfirming = true
)
