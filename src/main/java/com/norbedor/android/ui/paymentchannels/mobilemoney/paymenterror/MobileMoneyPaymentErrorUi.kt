/*
 * Shows the error state of a mobile money payment: the error message on top, then a column of
 * buttons that each forward a click to a callback from the caller. It keeps no state, and the
 * caller decides what each action does. supportsOfflinePayment picks the layout: when true,
 * switching to offline payment is the primary button and retrying with the same number drops to a
 * silver secondary button; when false, the retry becomes the primary button. Trying another number
 * is always the last button, in both layouts.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.paymenterror

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaymentErrorUi
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
fun MobileMoneyPaymentErrorUi(
    message: String,
    onSwitchToOffline: () -> Unit,
    onRetrySameNumber: () -> Unit,
    onTryAnotherNumber: () -> Unit,
    supportsOfflinePayment: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PaymentErrorUi(
            message = message,
            modifier = Modifier.fillMaxWidth()
        )

        // Every gap in this column uses the same double spacing from the theme, so the layout
        // spacing stays even whichever branch runs below.
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // The flag decides the button count. For example, true gives three buttons (offline,
        // retry, another number) and false gives two (retry, another number).
        if (supportsOfflinePayment) {
            PrimaryButton(
                buttonText = stringResource(R.string.pstk_switch_to_mpesa_pay_bill),
                onClick = onSwitchToOffline,
                isEnabled = true
            )

            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

            // The silver border sets this retry button apart from the last button, which keeps
            // SecondaryButton's default border.
            SecondaryButton(
                text = stringResource(R.string.pstk_retry_mpesa_payment_with_same_number),
                onClick = onRetrySameNumber,
                modifier = Modifier.fillMaxWidth(),
                borderColor = PaystackTheme.colors.neutralColors.silver,
                contentColor = PaystackTheme.colors.primaryColors.navy01
            )
        } else {
            PrimaryButton(
                buttonText = stringResource(R.string.pstk_retry_mpesa_payment_with_same_number),
                onClick = onRetrySameNumber,
                isEnabled = true
            )
        }

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // This button sits outside the branch, so it is shown whatever the offline flag is.
        SecondaryButton(
            text = stringResource(R.string.pstk_try_mpesa_payment_with_another_number),
            onClick = onTryAnotherNumber,
            modifier = Modifier.fillMaxWidth(),
            contentColor = PaystackTheme.colors.primaryColors.navy01
        )
    }
}

/**
 * The two annotations render the screen in light and night mode, with offline support on so the
 * three-button layout appears.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun MobileMoneyPaymentErrorUiPreview() {
    PaystackPreviewScaffold {
        MobileMoneyPaymentErrorUi(
            message = "Unable to reach your phone. Please, try again",
            onSwitchToOffline = {},
            onRetrySameNumber = {},
            onTryAnotherNumber = {},
            supportsOfflinePayment = true
        )
    }
}
