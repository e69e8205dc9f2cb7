/*
 * Decides, per display audience, which gated UI elements render and which string resources the
 * shared ZAP and scan-to-pay screens use. Composables read the audience from LocalDisplayAudience,
 * then call shows or the get…Res functions. Every mapping is an exhaustive when with no else
 * branch, so adding an audience or an element stops compilation until each mapping covers it.
 */
package com.norbedor.android.ui.displayaudience

import androidx.annotation.StringRes
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.norbedor.android.ui.R
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig

/** Whether [element] should be rendered for this audience. */
internal fun PaymentSheetConfig.DisplayAudience.shows(element: AudienceGatedElement): Boolean =
    when (this) {
        // Customer-facing hides only the two QR-code elements; for example shows(ZAP_QR_CODE)
        // returns false while shows(TRANSFER_COPY_BUTTONS) returns true.
        PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING -> when (element) {
            AudienceGatedElement.ZAP_QR_CODE,
            AudienceGatedElement.SCAN_TO_PAY_QR_CODE,
            -> false
            AudienceGatedElement.ZAP_OPEN_APP_BUTTON,
            AudienceGatedElement.TRANSFER_COPY_BUTTONS,
            AudienceGatedElement.SCAN_TO_PAY_QR_NUMBER,
            AudienceGatedElement.SCAN_TO_PAY_APPS_BUTTON,
            -> true
        }
        // Merchant-facing is the exact complement of the customer branch, showing only the two QR
        // codes, so a new element has to be placed in one group for each audience.
        PaymentSheetConfig.DisplayAudience.MERCHANT_FACING -> when (element) {
            AudienceGatedElement.ZAP_QR_CODE,
            AudienceGatedElement.SCAN_TO_PAY_QR_CODE,
            -> true
            AudienceGatedElement.ZAP_OPEN_APP_BUTTON,
            AudienceGatedElement.TRANSFER_COPY_BUTTONS,
            AudienceGatedElement.SCAN_TO_PAY_QR_NUMBER,
            AudienceGatedElement.SCAN_TO_PAY_APPS_BUTTON,
            -> false
        }
    }

/**
 * Audience-specific copy for the shared ZAP / scan-to-pay screens. Kept exhaustive so a future
 * audience value cannot silently produce blank text.
 */
@StringRes
internal fun PaymentSheetConfig.DisplayAudience.getZapTitleRes(): Int =
    when (this) {
        PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING -> R.string.pstk_zap_title_customer_facing
        PaymentSheetConfig.DisplayAudience.MERCHANT_FACING -> R.string.pstk_zap_title_merchant_facing
    }

/**
 * Picks the ZAP instruction text the same way the title is picked, one resource per audience.
 */
@StringRes
internal fun PaymentSheetConfig.DisplayAudience.getZapInstructionRes(): Int =
    when (this) {
        PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING -> R.string.pstk_zap_instruction_customer_facing
        PaymentSheetConfig.DisplayAudience.MERCHANT_FACING -> R.string.pstk_zap_instruction_merchant_facing
    }

@StringRes
internal fun PaymentSheetConfig.DisplayAudience.getScanToPayInstructionRes(): Int =
    when (this) {
        PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING -> R.string.pstk_scan_to_pay_instruction_customer_facing
        // The merchant instruction uses the resource without an audience suffix, unlike the
        // customer one.
        PaymentSheetConfig.DisplayAudience.MERCHANT_FACING -> R.string.pstk_scan_to_pay_instruction
    }

@StringRes
internal fun PaymentSheetConfig.DisplayAudience.getScanToPayLoadingRes(): Int =
    when (this) {
        PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING -> R.string.pstk_scan_to_pay_setting_up
        // Merchant loading text reuses a general QR-generating string rather than a scan-to-pay
        // one.
        PaymentSheetConfig.DisplayAudience.MERCHANT_FACING -> R.string.pstk_qr_generating
    }

/**
 * Current audience, used by composables to gate UI. Defaults to CUSTOMER_FACING.
 */
internal val LocalDisplayAudience: ProvidableCompositionLocal<PaymentSheetConfig.DisplayAudience> =
    staticCompositionLocalOf { PaymentSheetConfig.DisplayAudience.CUSTOMER_FACING }
