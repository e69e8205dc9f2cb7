// Stand-in for the wallet library's PaymentsClient. It answers from StandInWallet: ready when a
// card payment method is asked for, and a payment sheet that the payer closes unpaid unless a
// test has set a payment token (or a failure) for it.
package com.google.android.gms.wallet

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class PaymentsClient internal constructor() {
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> =
        Tasks.forResult(request.json.hasCardMethod())

    /** Shows the stand-in payment sheet and completes with what the payer did there. */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        if (!request.json.hasCardMethod() || !request.json.has("transactionInfo")) {
            return Tasks.forException(ApiException(Status(CommonStatusCodes.DEVELOPER_ERROR, "Invalid request")))
        }
        StandInWallet.failureStatusCode?.let {
            return Tasks.forException(ApiException(Status(it, "The payment sheet failed")))
        }
        val token = StandInWallet.paymentToken
            ?: return Tasks.forException(ApiException(Status.RESULT_CANCELED))
        val method = request.json.getJSONArray("allowedPaymentMethods").getJSONObject(0)
        val paymentData = JSONObject()
            .put("apiVersion", request.json.optInt("apiVersion", 2))
            .put("apiVersionMinor", request.json.optInt("apiVersionMinor", 0))
            .put(
                "paymentMethodData",
                JSONObject()
                    .put("type", "CARD")
                    .put(
                        "tokenizationData",
                        JSONObject()
                            .put("type", method.optJSONObject("tokenizationSpecification")?.optString("type") ?: "PAYMENT_GATEWAY")
                            .put("token", token),
                    ),
            )
        return Tasks.forResult(PaymentData.fromJson(paymentData.toString()))
    }

    private fun JSONObject.hasCardMethod(): Boolean {
        val methods = optJSONArray("allowedPaymentMethods") ?: return false
        return (0 until methods.length()).any { methods.optJSONObject(it)?.optString("type") == "CARD" }
    }
}
