/*
 * Builds a centered panel telling the user a transfer is delayed, with a title, a body that embeds
 * a support email, a numbered list of details and two buttons. It holds no state. Each callback
 * goes unchanged to one button, so the caller decides what closing or waiting does.
 */
package com.norbedor.android.ui.paymentchannels.transfer.delayed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun TransferDelayedConfirmationUi(
    onClose: () -> Unit,
    onKeepWaiting: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied only to this outer column. Every child starts from a fresh
    // Modifier, so caller sizing or padding never reaches the inner elements.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.pstk_transfer_delayed_title),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M,
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // The support email string is resolved first and passed as a format argument, so the body
        // resource needs exactly one placeholder for it.
        Text(
            text = stringResource(
                R.string.pstk_transfer_delayed_body,
                stringResource(R.string.pstk_transfer_support_email),
            ),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body14R,
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // If the array is empty, no rows are drawn and the two spacers around the list sit next to
        // each other.
        val otherDetails = stringArrayResource(R.array.pstk_transfer_delayed_details)

        // Unlike the rest of the panel, the list is aligned to the start so the numbered lines
        // line up on the left.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Numbers are 1-based from the index, so the entry at index 2 is shown as "3. ".
            otherDetails.forEachIndexed { index, detail ->
                Text(
                    text = "${index + 1}. $detail",
                    color = PaystackTheme.colors.primaryColors.stackBlue,
                    style = PaystackTheme.typography.body.body14R,
                )
                // This spacer also follows the last row, so the gap above the buttons is half plus
                // triple spacing.
                Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.half))
            }
        }

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

        SecondaryButton(
            text = stringResource(R.string.pstk_transfer_close),
            onClick = onClose,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))

        // No modifier is passed here, so the button keeps its own width and is centered by the
        // outer column.
        StackTextButton(
            text = stringResource(R.string.pstk_transfer_keep_waiting),
            onClick = onKeepWaiting,
        )
    }
}
