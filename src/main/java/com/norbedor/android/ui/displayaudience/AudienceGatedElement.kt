package com.norbedor.android.ui.displayaudience

/**
 * UI elements whose visibility depends on the configured [PaymentSheetConfig.DisplayAudience].
 *
 * Composables should account for every value via [shows], so a newly added element fails the
 * build until it is handled.
 */
internal enum class AudienceGatedElement {
    /** ZAP QR code (merchant) */
    ZAP_QR_CODE,

    /** ZAP open-app button (customer) */
    ZAP_OPEN_APP_BUTTON,

    /** Copy buttons on the bank-transfer screen (customer) */
    TRANSFER_COPY_BUTTONS,

    /** Scan-to-pay QR code (merchant) */
    SCAN_TO_PAY_QR_CODE,

    /** Scan-to-pay QR number (customer) */
    SCAN_TO_PAY_QR_NUMBER,

    /** Scan-to-pay apps button (customer) */
    SCAN_TO_PAY_APPS_BUTTON,
}
