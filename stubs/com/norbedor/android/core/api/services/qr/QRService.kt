// Stand-in for the core module's QR service: generates a QR code for a transaction and streams
// its payment events, answered by the stand-in server.
package com.norbedor.android.core.api.services.qr

import com.norbedor.android.core.api.ApiCall
import com.norbedor.android.core.api.models.QRGenerateResponse
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.serve
import com.norbedor.android.core.standin.StandInServer
import kotlinx.coroutines.flow.Flow

class QRService internal constructor() {
    fun generate(transactionId: String, channel: String): ApiCall<QRGenerateResponse> =
        serve { StandInServer.generateQr(transactionId, channel) }

    fun listenForQrEvents(channelName: String): Flow<RedirectAuthResponse> =
        StandInServer.eventFlow(channelName)
}
