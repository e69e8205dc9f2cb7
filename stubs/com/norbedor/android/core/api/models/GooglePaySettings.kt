// Stand-in for the core module's GooglePaySettings: the merchant's Google Pay request settings,
// as far as the sheet reads them to build its request JSON.
package com.norbedor.android.core.api.models

data class GooglePaySettings(
    val apiVersion: ApiVersion = ApiVersion(2, 0),
    val billingAddressParameters: BillingAddressParameters = BillingAddressParameters(),
    val effectiveAuthMethods: List<String> = listOf("PAN_ONLY", "CRYPTOGRAM_3DS"),
    val effectiveCardNetworks: List<String> = listOf("MASTERCARD", "VISA"),
    val allowedIssuerCountryCodes: List<String> = emptyList(),
    val tokenizationSpecification: TokenizationSpecification? = null,
    val merchantInfo: MerchantInfo? = null,
) {
    data class ApiVersion(
        val major: Int,
        val minor: Int,
    )

    data class BillingAddressParameters(
        val format: String = "MIN",
        val phoneNumberRequired: Boolean = false,
    )

    data class TokenizationSpecification(
        val type: String,
        val parameters: Map<String, String>,
    )

    data class MerchantInfo(
        val merchantName: String?,
        val merchantId: String?,
    )
}
