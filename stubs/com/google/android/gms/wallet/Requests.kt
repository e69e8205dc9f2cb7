// Stand-in for the wallet library's request and response objects: IsReadyToPayRequest,
// PaymentDataRequest and PaymentData, each a parsed copy of its JSON.
package com.google.android.gms.wallet

import org.json.JSONObject

class IsReadyToPayRequest private constructor(internal val json: JSONObject) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): IsReadyToPayRequest = IsReadyToPayRequest(JSONObject(json))
    }
}

class PaymentDataRequest private constructor(internal val json: JSONObject) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest = PaymentDataRequest(JSONObject(json))
    }
}

class PaymentData private constructor(private val json: JSONObject) {
    fun toJson(): String = json.toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentData = PaymentData(JSONObject(json))
    }
}
