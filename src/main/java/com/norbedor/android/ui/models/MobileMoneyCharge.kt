/*
 * Turns a MobileMoneyChargeResponse into a MobileMoneyCharge whose Action tells the UI what to
 * show next. The response's display type selects the action: ask for a number, show an instruction
 * and wait before requerying, or show offline payment details. The channel, phone, provider and
 * transaction id are copied unchanged.
 */
package com.norbedor.android.ui.models

import com.norbedor.android.core.api.models.MobileMoneyChargeResponse

internal data class MobileMoneyCharge(
    val channelName: String,
    val phone: String? = null,
    val provider: String,
    val transactionId: String,
    val action: Action,
) {
    /**
     * Sealed so the UI can branch over a closed set of next steps; EnterNumber carries no data.
     */
    sealed class Action {
        object EnterNumber : Action()

        data class ShowInstruction(
            val instruction: String,
            val requeryDelayMs: Int,
        ) : Action()

        data class ShowOfflineDetails(
            val paybillNumber: String?,
            val accountNumber: String?,
        ) : Action()
    }

    companion object {
        private const val SEC_TO_MS_MULTIPLIER = 1000

        fun from(response: MobileMoneyChargeResponse): MobileMoneyCharge =
            MobileMoneyCharge(
                channelName = response.channelName,
                phone = response.phone,
                provider = response.provider,
                transactionId = response.transactionId,
                action =
                    when (response.displayParams.type) {
                        // UNSUPPORTED shares POP's path, so an unfamiliar display type still shows
                        // the server's message and timer.
                        MobileMoneyChargeResponse.DisplayType.POP,
                        MobileMoneyChargeResponse.DisplayType.UNSUPPORTED,
                        -> Action.ShowInstruction(response.displayParams.message, response.displayParams.timer * SEC_TO_MS_MULTIPLIER)
                        MobileMoneyChargeResponse.DisplayType.ENTER_NUMBER -> Action.EnterNumber
                        // Paybill and account numbers may be null and are passed on as received.
                        MobileMoneyChargeResponse.DisplayType.MPESA_OFFLINE_PAYMENT_INSTRUCTIONS ->
                            Action.ShowOfflineDetails(response.displayParams.paybillNumber, response.displayParams.accountNumber)
                    },
            )
    }
}
