/*
 * Renders the offline M-Pesa paybill payment screen: centred instructions, a tappable line that
 * opens the Lipa steps, a card with the amount, paybill number and account number, and two action
 * buttons. MpesaOfflineUi holds no state of its own. Every value and both copy-icon flags come in
 * as parameters, and every user action goes out through a callback, so the caller decides what the
 * screen shows. A copy tap starts at the icon in MpesaPaybillDetails, which passes the displayed
 * string up. MpesaOfflineUi writes that string to the system clipboard and then tells the caller,
 * and CopyToClipboardConfirmMessage fills the slot whenever a copy flag is false.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Shows amount, paybillNumber and accountNumber exactly as passed, with no formatting, so "KES
 * 150.00" appears as written. Each show flag picks what appears at the right of its row: true
 * shows a copy icon and false shows the confirmation text. The screen switches between them only
 * when the caller recomposes it with a new flag value.
 */
@Composable
internal fun MpesaOfflineUi(
    amount: String,
    paybillNumber: String,
    accountNumber: String,
    showPaybillNumberCopyIcon: Boolean,
    showAccountNumberCopyIcon: Boolean,
    onShowPayWithLipaSteps: () -> Unit,
    onPaymentCompleted: () -> Unit,
    onSwitchToOnline: () -> Unit,
    onPaybillNumberCopied: () -> Unit,
    onAccountNumberCopied: () -> Unit,
    modifier: Modifier = Modifier
) {

    // Read once per composition so both copy lambdas below capture it. The clipboard write happens
    // at this level so the detail card only reports which string was tapped.
    val clipboardManager = LocalClipboardManager.current
    // Kept with remember so the same interaction source survives recomposition. Passing it to
    // clickable together with indication = null lets the text react to taps without drawing a
    // ripple.
    val source = remember { MutableInteractionSource() }

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.pstk_mpesa_offline_instruction),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PaystackTheme.dimensions.spacing.triple),
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M,
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))

        // Acts as a link: the clickable modifier comes after fillMaxWidth and padding, so taps
        // anywhere across the padded full width open the Lipa steps, not only taps on the glyphs.
        Text(
            text = stringResource(R.string.pstk_mpesa_offline_with_lipa_instruction),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PaystackTheme.dimensions.spacing.triple)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = { onShowPayWithLipaSteps() },
                ),
            color = PaystackTheme.colors.feedbackColors.information02,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body14M,
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // Each copy lambda writes to the clipboard before calling the outer callback. By the time
        // the caller reacts, for example by hiding the icon, the clipboard already holds the
        // value.
        MpesaPaybillDetails(
            amount = amount,
            paybillNumber = paybillNumber,
            accountNumber = accountNumber,
            showPaybillNumberCopyIcon = showPaybillNumberCopyIcon,
            showAccountNumberCopyIcon = showAccountNumberCopyIcon,
            onPaybillNumberCopied = { text ->
                clipboardManager.setText(AnnotatedString(text))
                onPaybillNumberCopied()
            },
            onAccountNumberCopied = { text ->
                clipboardManager.setText(AnnotatedString(text))
                onAccountNumberCopied()
            },
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // isEnabled is fixed at true, so the completion button can be tapped whatever the copy
        // state is.
        PrimaryButton(
            buttonText = stringResource(R.string.pstk_mpesa_offline_completed_payment_button_text),
            onClick = onPaymentCompleted,
            isEnabled = true,
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))

        // This button never shows a loading state here. It fills the width and uses navy01 for its
        // border.
        SecondaryButton(
            text = stringResource(R.string.pstk_switch_to_mpesa_express),
            onClick = onSwitchToOnline,
            modifier = Modifier.fillMaxWidth(),
            borderColor = PaystackTheme.colors.primaryColors.navy01
        )
    }
}

/**
 * Lays out three stacked rows inside a rounded navy06 surface: amount, paybill number and account
 * number. Each copy callback receives the same string that its row displays.
 */
@Composable
private fun MpesaPaybillDetails(
    amount: String,
    paybillNumber: String,
    accountNumber: String,
    showPaybillNumberCopyIcon: Boolean,
    showAccountNumberCopyIcon: Boolean,
    onPaybillNumberCopied: (text: String) -> Unit,
    onAccountNumberCopied: (text: String) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = ShapeDefaults.Large,
        color = PaystackTheme.colors.primaryColors.navy06,
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = PaystackTheme.dimensions.spacing.double,
                vertical = PaystackTheme.dimensions.spacing.triple
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // The amount row has only the label-and-value column and no copy slot, so the amount
            // can never be copied from here.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = stringResource(R.string.pstk_mpesa_offline_amount_label),
                        color = PaystackTheme.colors.primaryColors.navy02,
                        style = PaystackTheme.typography.body.body12R,
                    )

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.half))

                    Text(
                        text = amount,
                        color = PaystackTheme.colors.primaryColors.navy01,
                        style = PaystackTheme.typography.body.body14M,
                    )
                }
            }

            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(horizontalAlignment = Alignment.Start,) {
                    Text(
                        text = stringResource(R.string.pstk_paybill_business_number),
                        color = PaystackTheme.colors.primaryColors.navy02,
                        style = PaystackTheme.typography.body.body12R,
                    )

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.half))

                    Text(
                        text = paybillNumber,
                        color = PaystackTheme.colors.primaryColors.navy01,
                        style = PaystackTheme.typography.body.body14M,
                    )
                }

                // weight(1f) gives this column all the width left after the label column. With End
                // alignment, the icon or message sits at the card's right edge however long the
                // number is.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.End
                ) {
                    // Exactly one of the icon or the message appears, never both. A false flag
                    // shows the confirmation even if nothing has been copied yet. Tapping the icon
                    // passes paybillNumber, for example "24234566", upward.
                    if (showPaybillNumberCopyIcon) {
                        IconButton(
                            onClick = { onPaybillNumberCopied(paybillNumber) },
                            content = {
                                Icon(
                                    painter = painterResource(R.drawable.pstk_copy_icon),
                                    contentDescription = null
                                )
                            }
                        )
                    } else {
                        CopyToClipboardConfirmMessage()
                    }
                }
            }

            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(horizontalAlignment = Alignment.Start,) {
                    Text(
                        text = stringResource(R.string.pstk_paybill_account_number),
                        color = PaystackTheme.colors.primaryColors.navy02,
                        style = PaystackTheme.typography.body.body12R,
                    )

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.half))

                    Text(
                        text = accountNumber,
                        color = PaystackTheme.colors.primaryColors.navy01,
                        style = PaystackTheme.typography.body.body14M,
                    )
                }

                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.End
                ) {
                    // Follows the same rule as the paybill row: true shows the copy icon, which
                    // passes accountNumber, for example "0236547890", and false shows the
                    // confirmation text in its place.
                    if (showAccountNumberCopyIcon) {
                        IconButton(
                            onClick = { onAccountNumberCopied(accountNumber) },
                            content = {
                                Icon(
                                    painter = painterResource(R.drawable.pstk_copy_icon),
                                    contentDescription = null
                                )
                            }
                        )
                    } else {
                        CopyToClipboardConfirmMessage()
                    }
                }
            }
        }
    }
}

/**
 * Sits in the right-hand slot of a detail row. It uses the navy02 label colour at 12 size, so it
 * reads as secondary to the value beside it.
 */
@Composable
private fun CopyToClipboardConfirmMessage() {
    Text(
        text = stringResource(R.string.pstk_clipboard_copy_message),
        color = PaystackTheme.colors.primaryColors.navy02,
        style = PaystackTheme.typography.body.body12M,
    )
}

/**
 * The two Preview annotations render the screen in light mode and night mode.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun MpesaOfflineUiPreview() {

    // The paybill flag is true and the account flag is false, so one render shows both states of
    // the copy slot. All callbacks are no-ops, so taps in the preview change nothing.
    PaystackPreviewScaffold(contentPadding = 16.dp) {
        MpesaOfflineUi(
            amount = "KES 150.00",
            paybillNumber = "24234566",
            accountNumber = "0236547890",
            showPaybillNumberCopyIcon = true,
            showAccountNumberCopyIcon = false,
            onShowPayWithLipaSteps = {},
            onPaymentCompleted = {},
            onSwitchToOnline = {},
            onPaybillNumberCopied = {},
            onAccountNumberCopied = {},
        )
    }
}
