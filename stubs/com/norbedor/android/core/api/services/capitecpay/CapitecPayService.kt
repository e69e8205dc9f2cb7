// Stand-in for the core module's Capitec Pay service: sends the approval request, requeries
// the charge and streams its events, answered by the stand-in server.
package com.norbedor.android.core.api.services.capitecpay

import com.norbedor.android.core.api.ApiCall
import com.norbedor.android.core.api.models.CapitecPayAuthenticateResponse
import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.serve
import com.norbedor.android.core.api.services.transactions.CapitecChargeResponse
import com.norbedor.android.core.standin.StandInServer
import kotlinx.coroutines.flow.Flow

/**
 * Each call is answered inside the process by StandInServer rather than over the network.
 */
class CapitecPayService internal constructor() {
    fun authenticate(
        identifier: CapitecPayIdentifier,
        identifierValue: String,
        transactionId: String,
        encryptionKey: String,
    ): ApiCall<CapitecPayAuthenticateResponse> =
        serve { StandInServer.authenticateCapitecPay(identifier, identifierValue, transactionId, encryptionKey) }

    fun requery(transactionReference: String): ApiCall<CapitecChargeResponse> =
        serve { CapitecChargeResponse(StandInServer.requeryCapitecPay(transactionReference)) }

    fun listenForCapitecPayEvents(channelName: String): Flow<RedirectAuthResponse> =
        StandInServer.eventFlow(channelName)
}
