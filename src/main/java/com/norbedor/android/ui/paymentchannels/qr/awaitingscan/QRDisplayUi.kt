/*
 * Renders the QR payment screen and switches it between the payment details and the scan-to-pay
 * app picker. QRDisplayUi holds a saved flag for the picker and animates between the two views.
 * QRPaymentDetails reads the display audience from LocalDisplayAudience and, only when the details
 * carry a reference, gates the instruction, QR image, numeric code and "See apps" button through
 * shows. QRWarningBanner renders the optional inline message. The previews wrap the screen in an
 * audience provider and PaystackTheme, because the details view reads both.
 */
package com.norbedor.android.ui.paymentchannels.qr.awaitingscan

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.CopyButton
import com.norbedor.android.ui.components.QrImage
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.displayaudience.AudienceGatedElement
import com.norbedor.android.ui.displayaudience.LocalDisplayAudience
import com.norbedor.android.ui.displayaudience.getScanToPayInstructionRes
import com.norbedor.android.ui.displayaudience.shows
import com.norbedor.android.ui.models.QRDetails
import com.norbedor.android.ui.paymentchannels.qr.QRVariant
import com.norbedor.android.ui.paymentchannels.transfer.components.ChangePaymentMethodFooter
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Top-level QR screen that chooses between the details view and the app picker. The picker can
 * only open when details.reference is non-null. Completing payment and changing payment method are
 * passed straight through to the details view.
 */
@Composable
internal fun QRDisplayUi(
    variant: QRVariant,
    details: QRDetails,
    amountText: String,
    inlineBanner: String?,
    onCompletedPayment: () -> Unit,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the picker flag across recomposition and saved-state restoration, so
    // an open picker stays open after, for example, a rotation.
    val showsAppPicker = rememberSaveable { mutableStateOf(false) }
    val qrCode = details.reference
    // The flag alone is not enough. If it is true but the reference is null, isPickerShown is
    // false and the details view is shown.
    val isPickerShown = showsAppPicker.value && qrCode != null

    AnimatedContent(
        targetState = isPickerShown,
        transitionSpec = {
            val direction = if (targetState) {
                AnimatedContentTransitionScope.SlideDirection.Start
            } else {
                AnimatedContentTransitionScope.SlideDirection.End
            }
            slideIntoContainer(direction) togetherWith slideOutOfContainer(direction)
        },
        label = "ScanToPayAppPickerTransition",
        modifier = modifier,
    ) { showsPicker ->
        if (showsPicker && qrCode != null) {
            ScanToPayAppPickerUi(
                qrCode = qrCode,
                onBack = { showsAppPicker.value = false },
            )
        } else {
            QRPaymentDetails(
                variant = variant,
                details = details,
                amountText = amountText,
                inlineBanner = inlineBanner,
                onSeeApps = { showsAppPicker.value = true },
                onCompletedPayment = onCompletedPayment,
                onChangePaymentMethod = onChangePaymentMethod,
            )
        }
    }
}

/**
 * The payment-details view: logo, instruction, QR image, amount, the
 * numeric code with a copy button, an optional inline warning banner and
 * the payment CTAs.
 *
 * When the details carry a code, the instruction and the visibility of the
 * QR image, numeric code and "See apps" button follow the current
 * [PaymentSheetConfig.DisplayAudience] via [shows].
 */
@Composable
private fun QRPaymentDetails(
    variant: QRVariant,
    details: QRDetails,
    amountText: String,
    inlineBanner: String?,
    onSeeApps: () -> Unit,
    onCompletedPayment: () -> Unit,
    onChangePaymentMethod: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Supplied by an enclosing CompositionLocalProvider, as the preview scaffold below does.
    val audience = LocalDisplayAudience.current
    val qrCode = details.reference
    // With a code present the instruction depends on the display audience.
    val instructionRes = if (qrCode != null) {
        audience.getScanToPayInstructionRes()
    } else {
        variant.instructionRes
    }
    // Without a code the QR image is always shown. With a code it is shown only if the audience
    // allows SCAN_TO_PAY_QR_CODE.
    val showsQrImage = qrCode == null ||
        audience.shows(AudienceGatedElement.SCAN_TO_PAY_QR_CODE)
    // qrNumber is null either when there is no code or when the audience hides the number. That
    // single null check later decides whether the number row is drawn.
    val qrNumber = qrCode?.let {
        if (audience.shows(AudienceGatedElement.SCAN_TO_PAY_QR_NUMBER)) it else null
    }
    // The apps button needs both a code and audience permission. With no code it is always hidden.
    val showsAppsButton = qrCode != null &&
        audience.shows(AudienceGatedElement.SCAN_TO_PAY_APPS_BUTTON)

    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(variant.logoRes),
            contentDescription = stringResource(variant.titleRes),
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxWidth()
                .height(PaystackTheme.dimensions.spacing.quad),
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))

        Text(
            text = stringResource(instructionRes),
            style = PaystackTheme.typography.body.body16M,
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PaystackTheme.dimensions.spacing.triple),
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))

        // The spacer sits inside the condition, so hiding the image removes its gap too, and the
        // amount moves up directly under the instruction.
        if (showsQrImage) {
            QrImage(
                url = details.imageUrl,
                contentDescription = stringResource(R.string.pstk_qr_content_description),
            )

            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        }

        Text(
            text = amountText,
            style = PaystackTheme.typography.body.body16M,
            color = PaystackTheme.colors.primaryColors.stackBlue,
        )

        // The copy button receives the same string that is displayed, so the copied value always
        // matches the visible number.
        if (qrNumber != null) {
            // QR number with a copy button beside it
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = qrNumber,
                    style = PaystackTheme.typography.body.body16M,
                    color = PaystackTheme.colors.primaryColors.stackBlue,
                )
                CopyButton(qrNumber)
            }
        }

        // The banner carries its own spacer, so no extra gap is left when inlineBanner is null.
        if (inlineBanner != null) {
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
            QRWarningBanner(text = inlineBanner)
        }

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))

        // See apps (optional, see [showsAppsButton] above) + Completed
        // payment + Change payment method footer.
        if (showsAppsButton) {
            PrimaryButton(
                buttonText = stringResource(R.string.pstk_scan_to_pay_see_apps),
                onClick = onSeeApps,
                isEnabled = true,
            )
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.single))
            SecondaryButton(
                text = stringResource(R.string.pstk_qr_completed_payment),
                onClick = onCompletedPayment,
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            PrimaryButton(
                buttonText = stringResource(R.string.pstk_qr_completed_payment),
                onClick = onCompletedPayment,
                isEnabled = true,
            )
        }
        // The footer is drawn in every case, after whichever button layout was chosen.
        ChangePaymentMethodFooter(onClick = onChangePaymentMethod)
    }
}

/** Inline warning banner: warning05 background, warning02 text. */
@Composable
fun QRWarningBanner(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Fills the available width. The background and text colours both come from the theme's
    // feedbackColors, so PaystackTheme must be in scope.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = ShapeDefaults.Large,
        color = PaystackTheme.colors.feedbackColors.warning05,
    ) {
        Text(
            text = text,
            style = PaystackTheme.typography.body.body14M,
            color = PaystackTheme.colors.feedbackColors.warning02,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(PaystackTheme.dimensions.spacing.double),
        )
    }
}

@Preview
@Composable
private fun ScanToPayCustomerFacingPreview() {
    // Uses the default customer-facing audience.
    QRDisplayPreviewScaffold(variant = QRVariant.SCAN_TO_PAY, inlineBanner = null)
}

@Preview
@Composable
private fun ScanToPayMerchantFacingPreview() {
    // Same screen with MERCHANT_FACING, showing which audience-gated elements change.
    QRDisplayPreviewScaffold(
        variant = QRVariant.SCAN_TO_PAY,
        inlineBanner = null,
        audience = PaymentSheetConfig.DisplayAudience.MERCHANT_FACING,
    )
}

@Preview
@Composable
private fun SnapScanPreview() {
    // SNAP_SCAN goes through the scaffold's supportsAppDeeplinks check, so it exercises the
    // no-code path.
    QRDisplayPreviewScaffold(variant = QRVariant.SNAP_SCAN, inlineBanner = null)
}

@Preview
@Composable
private fun ScanToPayWithBannerPreview() {
    // Exercises the inline banner and its extra spacing above the buttons.
    QRDisplayPreviewScaffold(
        variant = QRVariant.SCAN_TO_PAY,
        inlineBanner = "We couldn't confirm your payment yet — please try again in a moment",
    )
}

/**
 * Builds a sample screen for previews, with no-op callbacks and a fixed amount text.
 */
@Composable
private fun QRDisplayPreviewScaffold(
    variant: QRVariant,
    inlineBanner: String?,
    audience: PaymentSheetConfig.DisplayAudience = PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING,
) {
    // The audience provider wraps everything, so QRPaymentDetails reads the preview's audience
    // instead of the local's default.
    CompositionLocalProvider(LocalDisplayAudience provides audience) {
        PaystackTheme {
            Surface(color = Color.White) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(PaystackTheme.dimensions.spacing.double),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The second argument depends on variant.supportsAppDeeplinks. Variants
                    // without deeplinks therefore get null, and the preview shows the path where
                    // no audience gating applies.
                    QRDisplayUi(
                        variant = variant,
                        details = QRDetails(
                            "https://example.com/qr.png",
                            // Variants without app deeplinks get no code.
                            if (variant.supportsAppDeeplinks) "1490884538" else null,
                            "api_mpass_olti_qr_1",
                        ),
                        amountText = "R 45.00",
                        inlineBanner = inlineBanner,
                        onCompletedPayment = {},
                        onChangePaymentMethod = {},
                    )
                }
            }
        }
    }
}
