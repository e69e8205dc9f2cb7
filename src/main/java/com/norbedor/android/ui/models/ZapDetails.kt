/*
 * Builds a UI model from a mandate response only when its payment URL, QR image and pusher channel
 * are all present.
 */
package com.norbedor.android.ui.models

import com.norbedor.android.core.api.models.ZapMandateResponse

data class ZapDetails(
    val paymentUrl: String,
    val qrImage: String,
    val eventChannel: String,
) {
    companion object {
        fun from(response: ZapMandateResponse): ZapDetails? {
            val url = response.paymentUrl
            val qr = response.qrImage
            val channel = response.pusherChannel
            // Any null or blank value among the three makes the whole result null.
            if (url.isNullOrBlank() || qr.isNullOrBlank() || channel.isNullOrBlank()) return null
            return ZapDetails(paymentUrl = url, qrImage = qr, eventChannel = channel)
        }
    }
}
