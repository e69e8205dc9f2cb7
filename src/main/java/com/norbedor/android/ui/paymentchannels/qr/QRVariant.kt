/*
 * Describes each QR payment variant by its title, instruction and logo resources, and whether it
 * offers app deeplinks. The companion turns a provider key into a variant and picks the provider
 * code out of a list of QR options.
 */
package com.norbedor.android.ui.paymentchannels.qr

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.norbedor.android.ui.R

enum class QRVariant(
    @field:StringRes val titleRes: Int,
    @field:StringRes val instructionRes: Int,
    @field:DrawableRes val logoRes: Int,
    val supportsAppDeeplinks: Boolean,
) {
    SCAN_TO_PAY(
        titleRes = R.string.pstk_scan_to_pay,
        instructionRes = R.string.pstk_scan_to_pay_instruction,
        logoRes = R.drawable.pstk_ic_scan_to_pay,
        supportsAppDeeplinks = true,
    ),
    SNAP_SCAN(
        titleRes = R.string.pstk_snapscan,
        instructionRes = R.string.pstk_snapscan_instruction,
        logoRes = R.drawable.pstk_ic_snapscan,
        supportsAppDeeplinks = false,
    );

    companion object {
        /**
         * providerCode matches this value exactly after trimming, while from() compares keys with
         * entry names, so a lowercase "snap_scan" falls back to SCAN_TO_PAY.
         */
        const val PROVIDER_CODE = "MPASS_OLTI"

        /** Maps a provider key to a variant; a null or unknown key maps to SCAN_TO_PAY. */
        fun from(providerKey: String?): QRVariant =
            entries.find { it.name == providerKey } ?: SCAN_TO_PAY

        /**
         * Returns [PROVIDER_CODE] if it is among the given QR options, each trimmed
         * before comparing; otherwise null.
         */
        fun providerCode(qrOptions: List<String>?): String? =
            qrOptions?.asSequence()
                ?.map { it.trim() }
                ?.find { it == PROVIDER_CODE }
    }
}
