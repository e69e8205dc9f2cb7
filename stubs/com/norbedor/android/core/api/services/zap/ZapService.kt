// Stand-in for the core module's Zap service: requests a payment mandate and streams its
// events, answered by the stand-in server.
package com.norbedor.android.core.api.services.zap

import com.norbedor.android.core.api.ApiCall
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.api.models.ZapMandateResponse
import com.norbedor.android.core.api.serve
import com.norbedor.android.core.standin.StandInServer
import kotlinx.coroutines.flow.Flow

class ZapService internal constructor() {
    fun charge(zapBankId: Int, transactionId: Long, walletId: String): ApiCall<ZapMandateResponse> =
        serve { StandInServer.chargeZap(zapBankId, transactionId, walletId) }

    fun listenForZapEvents(channelName: String): Flow<TransferEvent> =
        StandInServer.eventFlow(channelName)
}
