/*
 * Renders the bank-transfer account-details step in Compose: a title, a card of account details, a
 * live expiry countdown, a confirm button and a footer link. TransferAccountDetailsUi stacks these
 * pieces top to bottom and passes its two callbacks straight through without acting on them
 * itself. AccountCard reads the display audience from LocalDisplayAudience to decide whether rows
 * get copy buttons, and adds a narration row only for Pesalink. ExpiryCountdown keeps its own
 * clock state and ticks once per second from a coroutine. The previews wrap the screen in a
 * display-audience provider so each audience can be rendered in light and dark mode.
 */
package com.norbedor.android.ui.paymentchannels.transfer.accountdetails

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.CopyButton
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.displayaudience.AudienceGatedElement
import com.norbedor.android.ui.displayaudience.LocalDisplayAudience
import com.norbedor.android.ui.displayaudience.shows
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.paymentchannels.transfer.BankTransferProvider
import com.norbedor.android.ui.paymentchannels.transfer.components.AccountDetailRow
import com.norbedor.android.ui.paymentchannels.transfer.components.ChangePaymentMethodFooter
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig
import com.norbedor.android.ui.theme.PaystackTheme
import java.text.DecimalFormat
import kotlinx.coroutines.delay

/**
 * Bank-transfer account-details step body. Shows the title, the allocated account
 * (bank / account number / amount, plus narration for Pesalink), the expiry countdown, the
 * "I've sent the money" primary button and a "Change payment method" footer link.
 */
@Composable
internal fun TransferAccountDetailsUi(
    details: TransferDetails,
    amount: String,
    merchantName: String,
    provider: BankTransferProvider,
    onIveSentTheMoney: () -> Unit,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier applies only to this outer column, and every child is centred
    // horizontally within it.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The amount is the first format argument and merchantName the second, so their order must
        // match the placeholders in the string resource.
        Text(
            text = stringResource(R.string.pstk_transfer_title, amount, merchantName),
            style = PaystackTheme.typography.heading.heading3,
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))

        AccountCard(
            details = details,
            amount = amount,
            provider = provider,
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // The countdown is keyed on this expiry, so a TransferDetails with a different expiry
        // restarts the ticker and resets the progress window.
        ExpiryCountdown(expiresAtMillis = details.accountExpiresAtMillis)

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // The button stays enabled whatever the countdown shows, including after it reaches 00:00;
        // what a tap does is left to onIveSentTheMoney.
        PrimaryButton(
            buttonText = stringResource(R.string.pstk_transfer_ive_sent_money),
            onClick = onIveSentTheMoney,
            isEnabled = true,
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.single))

        ChangePaymentMethodFooter(onClick = onChangePaymentMethod)
    }
}

/**
 * The account-details card: Bank / Account Number / Amount, and — for Pesalink — a Narration
 * row carrying the transaction reference. Copyable rows carry a [CopyButton] only when the
 * current display audience shows transfer copy buttons.
 */
@Composable
private fun AccountCard(
    details: TransferDetails,
    amount: String,
    provider: BankTransferProvider,
) {
    // Read during composition, so providing a different audience recomposes the card and adds or
    // removes the copy buttons.
    val showsCopyButtons =
        LocalDisplayAudience.current.shows(AudienceGatedElement.TRANSFER_COPY_BUTTONS)
    // The local function captures showsCopyButtons and returns either a composable that copies the
    // given text or null, which is passed as the row's trailing content.
    fun copyButton(text: String): (@Composable () -> Unit)? =
        if (showsCopyButtons) {
            { CopyButton(textToCopy = text) }
        } else {
            null
        }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = ShapeDefaults.Large,
        color = PaystackTheme.colors.primaryColors.navy06,
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = PaystackTheme.dimensions.spacing.double,
                vertical = PaystackTheme.dimensions.spacing.triple,
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            // No trailing argument is passed, so the bank row never gets a copy button, whatever
            // the audience.
            AccountDetailRow(
                label = stringResource(R.string.pstk_transfer_bank_name_label),
                value = details.bankName,
            )
            CardDivider()
            AccountDetailRow(
                label = stringResource(R.string.pstk_transfer_account_number_label),
                value = details.accountNumber,
                trailing = copyButton(details.accountNumber),
            )
            CardDivider()
            // The value shown and copied is the formatted amount passed in, such as "₦400", not
            // details.amount.
            AccountDetailRow(
                label = stringResource(R.string.pstk_transfer_amount_label),
                value = amount,
                trailing = copyButton(amount),
            )
            // Other providers get only three rows; the divider is emitted inside the branch so
            // that dividers only ever sit between rows.
            if (provider == BankTransferProvider.PESALINK) {
                CardDivider()
                AccountDetailRow(
                    label = stringResource(R.string.pstk_transfer_narration_label),
                    value = details.transactionReference,
                    trailing = copyButton(details.transactionReference),
                )
            }
        }
    }
}

/**
 * Emits three Spacers into the caller's Column: double spacing, a hairline rule in navy05, then
 * double spacing again.
 */
@Composable
private fun CardDivider() {
    Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(PaystackTheme.dimensions.spacing.hairline)
            .background(PaystackTheme.colors.primaryColors.navy05),
    )
    Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
}

/**
 * Live "mm:ss" countdown to [expiresAtMillis] with a progress bar. The 1-second tick is keyed
 * only to the expiry so it survives recomposition; when time runs out the value floors at zero
 * and no extra action is taken.
 */
@Composable
private fun ExpiryCountdown(expiresAtMillis: Long) {
    // Progress is the fraction of the window elapsed since this countdown started, so the bar
    // fills as the expiry approaches.
    val windowStartMillis = remember(expiresAtMillis) { System.currentTimeMillis() }
    // Not keyed, so the current time survives a change of expiry; the effect below overwrites it
    // on its first tick.
    var nowMillis by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The loop never exits by itself. It runs until the composable leaves composition or the key
    // changes, either of which cancels the coroutine at delay. It keeps ticking after expiry,
    // which is harmless because the values below are clamped.
    LaunchedEffect(expiresAtMillis) {
        while (true) {
            nowMillis = System.currentTimeMillis()
            delay(MillisPerSecond)
        }
    }
    // Clamped to at least 1 so the division below never divides by zero when the expiry is at or
    // before the window start; for an expiry 300_000 ms after the start, the total is 300_000.
    val totalMillis = (expiresAtMillis - windowStartMillis).coerceAtLeast(1L)
    // Floors at zero once the expiry passes, so the text settles at 00:00 instead of going
    // negative.
    val remainingMillis = (expiresAtMillis - nowMillis).coerceAtLeast(0L)
    // Elapsed time over the window, clamped to 0..1; for example, 120_000 ms elapsed of 300_000
    // gives 0.4.
    val progress =
        ((nowMillis - windowStartMillis).toFloat() / totalMillis.toFloat()).coerceIn(0f, 1f)

    // The "00" pattern pads each field to two digits. A new formatter is created on every
    // recomposition.
    val twoDigit = DecimalFormat("00")
    // For 309_000 ms remaining, minutes is 309_000 / 60_000 = 5 and seconds is 309 % 60 = 9,
    // giving "05:09". Minutes wrap modulo 60, so 3_660_000 ms shows as "01:00".
    val minutes = twoDigit.format((remainingMillis / MillisPerMinute) % MinutesPerHour)
    val seconds = twoDigit.format((remainingMillis / MillisPerSecond) % SecondsPerMinute)

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.pstk_transfer_expiry_prefix),
            style = PaystackTheme.typography.body.body14R,
            color = PaystackTheme.colors.primaryColors.navy03,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.half))
        Text(
            text = "$minutes:$seconds",
            style = PaystackTheme.typography.body.body14M,
            color = PaystackTheme.colors.secondaryColors.stackGreen,
        )
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.single))
        // The lambda returns the progress value computed during this composition, which changes on
        // each one-second tick.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.secondaryColors.stackGreen,
            trackColor = PaystackTheme.colors.neutralColors.progressTrack,
        )
    }
}

/**
 * Shared by the countdown arithmetic above.
 */
private const val MillisPerSecond = 1_000L
private const val MillisPerMinute = 60_000L
private const val MinutesPerHour = 60L
private const val SecondsPerMinute = 60L

/**
 * Supplies the given audience through LocalDisplayAudience around the themed screen, so the
 * copy-button gating in AccountCard follows the preview's audience.
 */
@Composable
private fun TransferAccountDetailsUiPreviewContent(audience: PaymentSheetConfig.DisplayAudience) {
    CompositionLocalProvider(LocalDisplayAudience provides audience) {
        PaystackPreviewScaffold {
            // The expiry is 309 seconds after the preview is composed, so the countdown starts
            // near 05:09, and the STANDARD provider leaves out the narration row.
            TransferAccountDetailsUi(
                details = TransferDetails(
                    accountName = "Example Store",
                    bankName = "Sterling Bank Limited",
                    accountNumber = "0123456789",
                    transactionReference = "45erherherher",
                    accountExpiresAtMillis = System.currentTimeMillis() + 309_000L,
                    bankSlug = "sterling",
                    transactionId = "1",
                    eventChannel = "preview",
                ),
                amount = "₦400",
                merchantName = "Example Store",
                provider = BankTransferProvider.STANDARD,
                onIveSentTheMoney = {},
                onChangePaymentMethod = {},
                modifier = Modifier.padding(PaystackTheme.dimensions.spacing.double),
            )
        }
    }
}

@Preview
@Preview(uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun TransferAccountDetailsUiPreview() {
    // Renders the screen for the customer-facing audience in both light and dark mode.
    TransferAccountDetailsUiPreviewContent(PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING)
}

@Preview
@Preview(uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun TransferAccountDetailsUiMerchantFacingPreview() {
    // The same screen for the merchant-facing audience, for comparing how AccountCard's copy
    // buttons differ between the two audiences.
    TransferAccountDetailsUiPreviewContent(PaymentSheetConfig.DisplayAudience.MERCHANT_FACING)
}
