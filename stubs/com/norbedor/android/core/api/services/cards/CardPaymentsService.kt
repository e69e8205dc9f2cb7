// Stand-in for the core module's card service: the card and Google Pay charges, each
// authentication step, the address state list and the 3DS result listener, answered by the
// stand-in server.
package com.norbedor.android.core.api.services.cards

import com.norbedor.android.core.api.ApiCall
import com.norbedor.android.core.api.Subscription
import com.norbedor.android.core.api.models.AddressState
import com.norbedor.android.core.api.models.CardParams
import com.norbedor.android.core.api.models.ChargeResponse
import com.norbedor.android.core.api.models.GooglePayChargeResponse
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.serve
import com.norbedor.android.core.standin.StandInServer

/**
 * Each call is answered inside the process by StandInServer rather than over the network.
 * listenFor3dsResult passes only onSuccess, so this stub never calls onError.
 */
class CardPaymentsService internal constructor() {
    fun charge(accessCode: String, card: CardParams, encryptionKey: String): ApiCall<ChargeResponse> =
        serve { StandInServer.chargeCard(accessCode, card, encryptionKey) }

    fun chargeGooglePay(accessCode: String, paymentObject: String): ApiCall<GooglePayChargeResponse> =
        serve { StandInServer.chargeGooglePay(accessCode, paymentObject) }

    fun authenticateWithPin(accessCode: String, pin: String, encryptionKey: String): ApiCall<ChargeResponse> =
        serve { StandInServer.authenticateWithPin(accessCode, pin, encryptionKey) }

    fun authenticateWithOtp(accessCode: String, otp: String): ApiCall<ChargeResponse> =
        serve { StandInServer.authenticateWithOtp(accessCode, otp) }

    fun authenticateWithPhone(accessCode: String, phoneNumber: String): ApiCall<ChargeResponse> =
        serve { StandInServer.authenticateWithPhone(accessCode, phoneNumber) }

    fun authenticateWithBirthday(accessCode: String, day: String, month: String, year: String): ApiCall<ChargeResponse> =
        serve { StandInServer.authenticateWithBirthday(accessCode, day, month, year) }

    fun authenticateWithAddress(
        accessCode: String,
        address: String,
        city: String,
        state: String,
        zipcode: String,
    ): ApiCall<ChargeResponse> =
        serve { StandInServer.authenticateWithAddress(accessCode, address, city, state, zipcode) }

    fun getAddressStateList(countryCode: String): ApiCall<List<AddressState>> =
        serve { StandInServer.addressStates(countryCode) }

    /** Calls [callback] once the payer finishes the 3DS page of [transactionId]'s charge. */
    fun listenFor3dsResult(transactionId: String, callback: RedirectAuthResultListener): Subscription =
        StandInServer.threeDsResults(transactionId, callback::onSuccess)
}

interface RedirectAuthResultListener {
    fun onSuccess(status: TransactionStatus)

    fun onError(exception: Throwable)
}
