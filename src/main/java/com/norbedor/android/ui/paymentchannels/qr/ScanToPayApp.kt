/*
 * Lists the apps that can open a scan-to-pay QR code, each with a display name, an icon and one of
 * the three link prefixes from ScanToPayDeeplinks.kt. deeplink joins that prefix to the percent-encoded
 * QR code to form the app's launch link, so the prefix is the only per-app part of the link.
 */
package com.norbedor.android.ui.paymentchannels.qr

import androidx.annotation.DrawableRes
import com.norbedor.android.ui.R

/**
 * deeplinkPrefix is private, so callers reach it only through deeplink, for example
 * ABSA.deeplink("ab 1") gives the generic prefix followed by "ab%201".
 */
enum class ScanToPayApp(
    val displayName: String,
    @field:DrawableRes val iconRes: Int,
    private val deeplinkPrefix: String,
) {
    ABSA(
        displayName = "Absa Scan to Pay",
        iconRes = R.drawable.pstk_ic_stp_absa,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    AVO(
        displayName = "Avo",
        iconRes = R.drawable.pstk_ic_stp_avo,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    CAPITEC(
        displayName = "Capitec",
        iconRes = R.drawable.pstk_ic_stp_capitec,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    /**
     * Its prefix ends in a query parameter name, so the encoded QR code becomes that parameter's
     * value rather than a path segment.
     */
    FNB(
        displayName = "FNB Pay",
        iconRes = R.drawable.pstk_ic_stp_fnb,
        deeplinkPrefix = FnbDeeplinkPrefix,
    ),
    INSTAPAY(
        displayName = "Instapay",
        iconRes = R.drawable.pstk_ic_stp_instapay,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    /**
     * Only this entry uses the nedbank scheme; NEDBANK_SCAN_TO_PAY uses the generic one.
     */
    NEDBANK_MONEY(
        displayName = "Nedbank Money",
        iconRes = R.drawable.pstk_ic_stp_nedbank_money,
        deeplinkPrefix = NedbankDeeplinkPrefix,
    ),
    NEDBANK_SCAN_TO_PAY(
        displayName = "Nedbank Scan to Pay",
        iconRes = R.drawable.pstk_ic_stp_nedbank_scan_to_pay,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    /**
     * Shares the FNB prefix, so RMB and FNB produce identical links for the same code.
     */
    RMB(
        displayName = "RMB",
        iconRes = R.drawable.pstk_ic_stp_rmb,
        deeplinkPrefix = FnbDeeplinkPrefix,
    ),
    SPOT(
        displayName = "Spot",
        iconRes = R.drawable.pstk_ic_stp_spot,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    STANDARD_BANK(
        displayName = "Standard Bank Scan to Pay",
        iconRes = R.drawable.pstk_ic_stp_standard_bank,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    TELKOM_PAY(
        displayName = "Telkom Pay",
        iconRes = R.drawable.pstk_ic_stp_telkom_pay,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    /**
     * A separate type from QRVariant.SCAN_TO_PAY despite the shared name.
     */
    SCAN_TO_PAY(
        displayName = "Scan to Pay",
        iconRes = R.drawable.pstk_ic_stp_scan_to_pay,
        deeplinkPrefix = GenericDeeplinkPrefix,
    ),
    VODAPAY(
        displayName = "Vodapay",
        iconRes = R.drawable.pstk_ic_stp_vodapay,
        deeplinkPrefix = GenericDeeplinkPrefix,
    );

    /**
     * Builds the app launch link: the prefix followed by the QR code
     * percent-encoded with [encodeUriComponent].
     */
    fun deeplink(qrCode: String): String = deeplinkPrefix + qrCode.encodeUriComponent()
}
