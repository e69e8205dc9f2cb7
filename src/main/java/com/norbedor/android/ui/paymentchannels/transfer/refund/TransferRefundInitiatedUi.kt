/*
 * Shows a centered screen saying a transfer refund has begun. From top to bottom it draws a
 * warning icon, a fixed title, the caller's message and one button. The function keeps no state:
 * the caller supplies the text and handles the button through onChooseAnotherMethod.
 */
package com.norbedor.android.ui.paymentchannels.transfer.refund

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * The caller's modifier applies only to the outer Column, so it sets size and placement of the
 * whole block while each child uses a fresh Modifier.
 */
@Composable
fun TransferRefundInitiatedUi(
    message: String,
    onChooseAnotherMethod: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // The icon's content description is the error string, so screen readers announce it
        // instead of skipping it.
        Image(
            painter = painterResource(id = R.drawable.pstk_ic_warning),
            contentDescription = stringResource(id = R.string.pstk_error)
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        Text(
            text = stringResource(R.string.pstk_transfer_refund_title),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.heading.heading2
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))
        // Side padding keeps long centered messages off the edges; the title above has none.
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.triple),
            color = PaystackTheme.colors.primaryColors.navy02,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body14R,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // The button is always enabled, and a click goes straight to the caller's callback.
        PrimaryButton(
            buttonText = stringResource(R.string.pstk_transfer_choose_another_method),
            onClick = onChooseAnotherMethod,
            isEnabled = true,
        )
    }
}
