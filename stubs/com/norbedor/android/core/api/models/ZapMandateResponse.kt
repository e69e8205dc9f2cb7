// Stand-in for the core module's Zap charge reply: the payment link, a QR image URL and the
// event channel.
package com.norbedor.android.core.api.models

data class ZapMandateResponse(
    val paymentUrl: String?,
    val qrImage: String?,
    val pusherChannel: String?,
)
