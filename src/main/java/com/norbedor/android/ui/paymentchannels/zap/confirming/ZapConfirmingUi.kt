/*
 * Shows the waiting state of a Zap payment: a centred blue status message, an indeterminate
 * spinner and a footer for switching payment method. The caller owns all state, and the only event
 * leaving this screen is the change-method click, which is passed straight to the footer.
 */
package com.norbedor.android.ui.paymentchannels.zap.confirming

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.norbedor.android.ui.R
import com.norbedor.android.ui.paymentchannels.transfer.components.ChangePaymentMethodFooter
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun ZapConfirmingUi(
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier applies only to the outer column. The text gets its own full-width
    // modifier so that its centring spans the whole width.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.pstk_zap_confirming),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M,
        )
        // Equal triple spacing above and below keeps the spinner evenly placed between the message
        // and the footer.
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))
        CircularProgressIndicator(color = PaystackTheme.colors.primaryColors.stackBlue)
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))
        ChangePaymentMethodFooter(onChangePaymentMethod)
    }
}
