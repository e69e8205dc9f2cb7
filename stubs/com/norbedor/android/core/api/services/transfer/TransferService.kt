// Stand-in for the core module's bank transfer service: opens a transfer account and streams
// the transfer's events, answered by the stand-in server.
package com.norbedor.android.core.api.services.transfer

import com.norbedor.android.core.api.ApiCall
import com.norbedor.android.core.api.models.PayWithTransferResponse
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.api.serve
import com.norbedor.android.core.standin.StandInServer
import kotlinx.coroutines.flow.Flow

class TransferService internal constructor() {
    /** [fulfilLateNotification] is accepted as the merchant's choice; it changes nothing here. */
    fun charge(
        transactionId: Long,
        fulfilLateNotification: Boolean,
        preferredProvider: String?,
    ): ApiCall<PayWithTransferResponse> =
        serve { StandInServer.chargeTransfer(transactionId, preferredProvider) }

    fun listenForTransferEvents(channelName: String): Flow<TransferEvent> =
        StandInServer.eventFlow(channelName)
}
