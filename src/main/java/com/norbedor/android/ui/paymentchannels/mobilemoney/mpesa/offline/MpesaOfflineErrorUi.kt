/*
 * Shows the failure state of an offline M-Pesa payment, with the error message on top and stacked
 * action buttons below it. Nothing is stored here: the caller supplies the message and says
 * whether a status re-check is under way. Each button only invokes the lambda it was given.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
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

/**
 * Each button calls exactly one of the three lambdas. onPaymentCompleted can only be reached when
 * isStatusRequery is true.
 */
@Composable
internal fun MpesaOfflineErrorUi(
  message: String,
  isStatusRequery: Boolean,
  onPaymentCompleted: () -> Unit,
  onSwitchToOnline: () -> Unit,
  onRetryOffline: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Column(
    modifier = modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    PaymentErrorUi(
      message = message,
      modifier = Modifier.fillMaxWidth(),
    )

    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

    // Only offered when the payment status is being re-checked
    if (isStatusRequery) {
      PrimaryButton(
        buttonText = stringResource(R.string.pstk_mpesa_offline_completed_payment_button_text),
        onClick = onPaymentCompleted,
        isEnabled = true,
      )

      // This spacer sits inside the condition, so when the confirm button is absent the retry
      // button follows the message with one gap instead of two.
      Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
    }

    SecondaryButton(
      text = stringResource(id = R.string.pstk_mpesa_retry_offline),
      onClick = onRetryOffline,
      modifier = Modifier.fillMaxWidth(),
      borderColor = PaystackTheme.colors.neutralColors.silver,
      contentColor = PaystackTheme.colors.primaryColors.navy01,
    )

    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

    // Unlike the retry button, this button is given no border colour, so it uses the default that
    // SecondaryButton applies.
    SecondaryButton(
      text = stringResource(id = R.string.pstk_switch_to_mpesa_express),
      onClick = onSwitchToOnline,
      modifier = Modifier.fillMaxWidth(),
      contentColor = PaystackTheme.colors.primaryColors.navy01,
    )
  }
}

@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun MpesaOfflineErrorUiPreview() {
  PaystackPreviewScaffold {
    // Renders the requery layout with no-op callbacks. The two Preview annotations show it in
    // both light and night modes.
    MpesaOfflineErrorUi(
      message = "Your M-PESA balance is insufficient to complete this transaction.",
      isStatusRequery = true,
      onPaymentCompleted = {},
      onSwitchToOnline = {},
      onRetryOffline = {},
    )
  }
}
