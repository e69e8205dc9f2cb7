/*
 * Looks up the zap bank id in an access code's supported banks.
 */
package com.norbedor.android.ui.paymentchannels.zap

import com.norbedor.android.core.api.models.AccessCodeData

/**
 * Null if the list is null or nothing matches; first match wins.
 */
internal fun AccessCodeData.zapBankId(): Int? = supportedBanks?.firstOrNull {
    it.slug == ZapBankSlug
}?.id

internal const val ZapBankSlug = "zap"
