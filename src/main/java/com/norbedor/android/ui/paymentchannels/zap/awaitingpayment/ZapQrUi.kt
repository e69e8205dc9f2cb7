/*
 * Renders the awaiting-payment screen for a Zap charge: a title carrying the amount, an optional
 * QR code, instructions, an expiry countdown, an optional button that opens the payment URL, and a
 * footer for switching payment method. The title and instruction strings, and whether the QR code
 * and button appear, all depend on the display audience read from LocalDisplayAudience, so callers
 * must provide it, as the previews do. The countdown is driven entirely by the caller's
 * remainingSeconds; nothing here keeps timer state, it simply recomposes when that value changes.
 * Tapping the button goes through openZapCheckout, which launches https URLs only.
 */
package com.norbedor.android.ui.paymentchannels.zap.awaitingpayment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.QrImage
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.views.text.CountdownText
import com.norbedor.android.ui.displayaudience.AudienceGatedElement
import com.norbedor.android.ui.displayaudience.LocalDisplayAudience
import com.norbedor.android.ui.displayaudience.getZapInstructionRes
import com.norbedor.android.ui.displayaudience.getZapTitleRes
import com.norbedor.android.ui.displayaudience.shows
import com.norbedor.android.ui.models.ZapDetails
import com.norbedor.android.ui.paymentchannels.transfer.components.ChangePaymentMethodFooter
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig.DisplayAudience
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * The countdown takes the warning colour at or below this many seconds, inclusive, so 60 is urgent
 * and 61 is not.
 */
private const val UrgentThresholdSeconds = 60
/**
 * Converts the whole seconds passed in to the milliseconds CountdownText takes.
 */
private const val MillisPerSecond = 1000L

/**
 * The amount is the format argument of the audience's title string. remainingSeconds is clamped
 * only for display: 254 becomes 254000 ms and -5 becomes 0 ms, while the colour test uses the raw
 * value, so any negative count also shows the warning colour.
 */
@Composable
internal fun ZapQrUi(
    details: ZapDetails,
    amount: String,
    remainingSeconds: Int,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val audience = LocalDisplayAudience.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(audience.getZapTitleRes(), amount),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.heading.heading3,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // The spacer sits inside this branch, so hiding the QR code removes its gap too and the
        // title spacing leads straight into the instructions.
        if (audience.shows(AudienceGatedElement.ZAP_QR_CODE)) {
            QrImage(
                url = details.qrImage,
                contentDescription = stringResource(R.string.pstk_zap_qr_content_description),
            )
            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        }

        Text(
            text = stringResource(audience.getZapInstructionRes()),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.navy03,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body14R,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // Expiry countdown: shown in the warning colour within the last minute.
        CountdownText(
            timeMillis = remainingSeconds.coerceAtLeast(0) * MillisPerSecond,
            prefix = stringResource(R.string.pstk_zap_expires_in),
            timerColor = if (remainingSeconds <= UrgentThresholdSeconds) {
                PaystackTheme.colors.feedbackColors.warning02
            } else {
                PaystackTheme.colors.secondaryColors.stackGreen
            },
            prefixColor = PaystackTheme.colors.primaryColors.navy03,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

        if (audience.shows(AudienceGatedElement.ZAP_OPEN_APP_BUTTON)) {
            val openAppLabel = stringResource(R.string.pstk_zap_open_app)
            // Keyed on context and details, so the countdown's frequent recompositions reuse the
            // same click lambda and a new one is built only when either key changes.
            val onOpenApp = remember(context, details) {
                { openZapCheckout(context, details.paymentUrl) }
            }
            PrimaryButton(
                buttonText = openAppLabel,
                onClick = onOpenApp,
                isEnabled = true,
            )
            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))
        }

        ChangePaymentMethodFooter(onClick = onChangePaymentMethod)
    }
}

/**
 * toUri parses the string; the scheme check ignores case, so "HTTPS" passes, while a string with
 * no scheme has a null scheme and is refused.
 */
private fun openZapCheckout(context: Context, paymentUrl: String) {
    val uri = paymentUrl.toUri()
    // Only HTTPS URLs are opened; any other scheme is refused.
    if (!uri.scheme.equals("https", ignoreCase = true)) {
        // Nothing is launched and this screen shows no feedback, so the tap appears to do nothing.
        Logger.error("Refusing to open non-https Zap url")
        return
    }
    // Any exception from startActivity, such as no activity handling the VIEW intent, is caught
    // and discarded, so a tap cannot crash the screen.
    runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}

/**
 * Supplies the audience through LocalDisplayAudience, which ZapQrUi reads, plus fixed sample
 * details; the default of 254 seconds is above the urgent threshold, so the countdown renders
 * green.
 */
@Composable
private fun ZapQrUiPreviewContent(
    audience: DisplayAudience,
    remainingSeconds: Int = 254,
) {
    CompositionLocalProvider(LocalDisplayAudience provides audience) {
        PaystackPreviewScaffold(contentPadding = 16.dp) {
            val details = ZapDetails(
                paymentUrl = "https://zap.norbedor.com/pay/abc123",
                qrImage = "https://zap.norbedor.com/qr/abc123.png",
                eventChannel = "zap",
            )
            // A remembered no-op, so the footer callback is stable across preview recompositions.
            val onChangePaymentMethod = remember { {} }
            ZapQrUi(
                details = details,
                amount = "NGN 5,000.00",
                remainingSeconds = remainingSeconds,
                onChangePaymentMethod = onChangePaymentMethod,
            )
        }
    }
}

/**
 * Each audience preview is rendered in both light and night mode.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ZapQrUiCustomerFacingPreview() {
    ZapQrUiPreviewContent(audience = DisplayAudience.CUSTOMER_FACING)
}

@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ZapQrUiMerchantFacingPreview() {
    ZapQrUiPreviewContent(audience = DisplayAudience.MERCHANT_FACING)
}

/**
 * The urgent case is previewed in light mode only.
 */
@Preview
@Composable
private fun ZapQrUiUrgentCountdownPreview() {
    ZapQrUiPreviewContent(
        audience = DisplayAudience.MERCHANT_FACING,
        // Below UrgentThresholdSeconds to render the warning-coloured countdown.
        remainingSeconds = 42,
    )
}
