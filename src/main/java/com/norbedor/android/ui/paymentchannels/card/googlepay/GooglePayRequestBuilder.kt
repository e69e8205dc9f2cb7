/*
 * Builds the JSON strings sent to Google Pay from GooglePaySettings and AccessCodeData, and keeps
 * no state between calls. baseRequest supplies the API version and cardParameters supplies the
 * card metadata that both request kinds share. baseCardPaymentMethod wraps that metadata for the
 * readiness probe. cardPaymentMethod also adds assurance details and a tokenization block, and
 * returns null when tokenization is missing or has no gatewayMerchantId. That null passes upward,
 * so allowedPaymentMethodsJson and paymentDataRequestJson return null instead of an incomplete
 * request.
 */
package com.norbedor.android.ui.paymentchannels.card.googlepay

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.GooglePaySettings
import org.json.JSONArray
import org.json.JSONObject

internal object GooglePayRequestBuilder {

    private const val PAYMENT_METHOD_TYPE_CARD = "CARD"
    private const val TOTAL_PRICE_STATUS_FINAL = "FINAL"
    /**
     * Fixed to true, so every card method built here always asks for a billing address.
     */
    private const val BILLING_ADDRESS_REQUIRED = true
    private const val ASSURANCE_DETAILS_REQUIRED = true

    private fun baseRequest(settings: GooglePaySettings): JSONObject {
        return JSONObject()
            .put("apiVersion", settings.apiVersion.major)
            .put("apiVersionMinor", settings.apiVersion.minor)
    }

    private fun cardParameters(settings: GooglePaySettings): JSONObject {
        val billingAddress = JSONObject()
            .put("format", settings.billingAddressParameters.format)
            .put("phoneNumberRequired", settings.billingAddressParameters.phoneNumberRequired)

        return JSONObject()
            .put("allowedAuthMethods", JSONArray(settings.effectiveAuthMethods))
            .put("allowedCardNetworks", JSONArray(settings.effectiveCardNetworks))
            .put("billingAddressRequired", BILLING_ADDRESS_REQUIRED)
            .put("billingAddressParameters", billingAddress)
            .apply {
                // An empty issuer country list means the key is left out, not written as an empty
                // array.
                if (settings.allowedIssuerCountryCodes.isNotEmpty()) {
                    put("allowedIssuerCountryCodes", JSONArray(settings.allowedIssuerCountryCodes))
                }
            }
    }

    // The readiness probe only carries the card metadata, without the tokenization settings.
    private fun baseCardPaymentMethod(settings: GooglePaySettings): JSONObject {
        return JSONObject()
            .put("type", PAYMENT_METHOD_TYPE_CARD)
            .put("parameters", cardParameters(settings))
    }

    private fun cardPaymentMethod(settings: GooglePaySettings): JSONObject? {
        // No tokenization specification means no payable card method.
        val tokenization = settings.tokenizationSpecification ?: return null
        // Only the presence of the gatewayMerchantId key is checked, not its value.
        if (!tokenization.parameters.containsKey("gatewayMerchantId")) return null

        val tokenizationParameters = JSONObject().apply {
            // Every tokenization parameter is copied as given, so keys beyond gatewayMerchantId
            // pass through unchanged.
            tokenization.parameters.forEach { (key, value) -> put(key, value) }
        }

        return JSONObject()
            .put("type", PAYMENT_METHOD_TYPE_CARD)
            .put(
                "parameters",
                cardParameters(settings)
                    .put("assuranceDetailsRequired", ASSURANCE_DETAILS_REQUIRED)
            )
            .put(
                "tokenizationSpecification",
                JSONObject()
                    .put("type", tokenization.type)
                    .put("parameters", tokenizationParameters)
            )
    }

    /**
     * The flag defaults to true, so a plain call asks whether the user already has a usable
     * payment method, not only whether Google Pay is available.
     */
    fun isReadyToPayJson(
        settings: GooglePaySettings,
        requireExistingPaymentMethod: Boolean = true
    ): String {
        return baseRequest(settings)
            .put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod(settings)))
            .put("existingPaymentMethodRequired", requireExistingPaymentMethod)
            .toString()
    }

    fun allowedPaymentMethodsJson(settings: GooglePaySettings): String? {
        val paymentMethod = cardPaymentMethod(settings) ?: return null
        return JSONArray().put(paymentMethod).toString()
    }

    fun paymentDataRequestJson(accessCodeData: AccessCodeData): String? {
        // Returns null when the access code has no channel settings or no Google Pay settings.
        val googlePay = accessCodeData.channelSettings?.googlePay ?: return null
        // Unlike the readiness probe above, this request includes the tokenization block.
        val paymentMethod = cardPaymentMethod(googlePay) ?: return null

        return baseRequest(googlePay)
            .put("allowedPaymentMethods", JSONArray().put(paymentMethod))
            .put(
                "transactionInfo",
                JSONObject()
                    .put(
                        "totalPrice",
                        GooglePayAmount.toTotalPrice(
                            accessCodeData.amount,
                            accessCodeData.currency
                        )
                    )
                    .put("totalPriceStatus", TOTAL_PRICE_STATUS_FINAL)
                    .put("currencyCode", accessCodeData.currency.uppercase())
            )
            .put("merchantInfo", merchantInfo(googlePay, accessCodeData))
            .toString()
    }

    private fun merchantInfo(
        settings: GooglePaySettings,
        accessCodeData: AccessCodeData
    ): JSONObject {
        return JSONObject().apply {
            put(
                "merchantName",
                settings.merchantInfo?.merchantName ?: accessCodeData.merchantName
            )
            // merchantId is written only when the settings provide one, and is otherwise left out.
            settings.merchantInfo?.merchantId?.let { put("merchantId", it) }
        }
    }
}
