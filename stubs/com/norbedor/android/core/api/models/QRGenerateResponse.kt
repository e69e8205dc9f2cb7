// Stand-in for the core module's QR generation reply.
package com.norbedor.android.core.api.models

data class QRGenerateResponse(
    val status: Boolean?,
    val message: String?,
    val data: Data?,
) {
    data class Data(
        /** URL of the QR image. */
        val url: String?,
        /** Event channel to listen on. */
        val channel: String?,
        val errors: Boolean,
        /** The QR payload. */
        val qrCode: String?,
    )
}
