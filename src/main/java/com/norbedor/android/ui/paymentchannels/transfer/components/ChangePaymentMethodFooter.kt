/*
 * Builds a footer that shows the localized change-payment-method label and passes its click
 * straight to the caller's callback.
 */
package com.norbedor.android.ui.paymentchannels.transfer.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.StackTextButton

@Composable
internal fun ChangePaymentMethodFooter(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier is passed through unchanged, so the caller controls placement and
    // size.
    StackTextButton(text = stringResource(R.string.pstk_transfer_change_payment_method), onClick = onClick, modifier = modifier)
}
