// Stand-in for the core module's mobile money service, answered by the stand-in server.
package com.norbedor.android.core.api.services.mobilemoney

import com.norbedor.android.core.api.ApiCall
import com.norbedor.android.core.api.models.MobileMoneyChargeResponse
import com.norbedor.android.core.api.serve
import com.norbedor.android.core.standin.StandInServer

class MobileMoneyService internal constructor() {
    fun charge(transactionId: String, provider: String, phone: String?): ApiCall<MobileMoneyChargeResponse> =
        serve { StandInServer.chargeMobileMoney(transactionId, provider, phone) }
}
