// Stand-in for the core module's transaction service: access-code lookup, the pending-charge
// check, the transaction's payment channels and one-shot charge events, answered by the
// stand-in server. Also holds the listener type and the Capitec Pay requery reply that live
// in this package.
package com.norbedor.android.core.api.services.transactions

import com.norbedor.android.core.api.ApiCall
import com.norbedor.android.core.api.Subscription
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.ChargeResponse
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.serve
import com.norbedor.android.core.standin.StandInServer

class PaystackTransactionService internal constructor() {
    @Volatile
    private var verified: AccessCodeData? = null

    /** Channels of the transaction last looked up through this service (empty before that). */
    val supportedPaymentChannels: List<PaymentChannel>
        get() = verified?.let(StandInServer::supportedChannels).orEmpty()

    fun verifyAccessCode(accessCode: String): ApiCall<AccessCodeData> =
        serve { StandInServer.verifyAccessCode(accessCode).also { verified = it } }

    fun checkPendingCharge(accessCode: String): ApiCall<ChargeResponse> =
        serve { StandInServer.checkPendingCharge(accessCode) }

    /** Restores the live event connection if the stand-in dropped it. */
    fun reconnectEventsIfNeeded() = StandInServer.reconnectEvents()

    /** Calls [callback] with the first event on [channelName]. */
    fun listenForTransactionEvent(
        channelName: String,
        callback: TransactionEventListener,
    ): Subscription = StandInServer.transactionEvents(channelName, callback::onSuccess)
}

interface TransactionEventListener {
    fun onSuccess(event: TransactionEvent)

    fun onError(exception: Throwable)
}

data class CapitecChargeResponse(
    /** "success", "failed" or "pending". */
    val status: String,
)
