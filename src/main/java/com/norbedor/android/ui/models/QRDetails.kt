/*
 * Converts a QR generate response into UI details, returning null when the response failed,
 * reports errors, or lacks a non-blank image URL or event channel.
 */
package com.norbedor.android.ui.models

import com.norbedor.android.core.api.models.QRGenerateResponse

internal data class QRDetails(
    val imageUrl: String,
    /** null unless the reference is shown and the QR code isn't blank. */
    val reference: String?,
    val eventChannel: String
) {
    companion object {
        fun from(response: QRGenerateResponse, showsReference: Boolean): QRDetails? {
            val responseData = response.data
            val imageUrl = responseData?.url
            val eventChannel = responseData?.channel

            // All five checks must pass, and the null and blank checks let Kotlin smart-cast
            // imageUrl and eventChannel to non-null String.
            return if (response.status == true &&
                responseData != null &&
                !responseData.errors &&
                !imageUrl.isNullOrBlank() &&
                !eventChannel.isNullOrBlank()
            ) {
                // The reference stays null when showsReference is false, even if a QR code came
                // back.
                QRDetails(
                    imageUrl = imageUrl,
                    reference = responseData.qrCode
                        ?.takeIf { showsReference && it.isNotBlank() },
                    eventChannel = eventChannel
                )
            } else {
                null
            }
        }
    }
}
