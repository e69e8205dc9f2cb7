// Stand-in for the core module's transaction lookup model (AccessCodeData) and the option and
// settings types it carries. Only the fields the sheet reads are here.
package com.norbedor.android.core.api.models

data class AccessCodeData(
    /** The transaction id; numeric, the channel services parse it as a Long. */
    val id: String,
    val accessCode: String,
    val reference: String,
    val amount: Long,
    val currency: String,
    val merchantName: String,
    val email: String,
    val channels: List<PaymentChannel>,
    val channelOptions: ChannelOptions,
    val encryptionKey: String,
    val isTestTransaction: Boolean,
    val isGooglePayEnabled: Boolean,
    val channelSettings: ChannelSettings?,
    val merchantChannelSettings: MerchantChannelSettings?,
    val supportedBanks: List<SupportedBank>?,
)

data class ChannelOptions(
    val mobileMoney: List<MobileMoneyChannelOption>? = null,
    /** Bank slugs a transfer account may be opened with. */
    val bankTransfer: List<String>? = null,
    /** QR provider codes. */
    val qr: List<String>? = null,
)

data class MobileMoneyChannelOption(
    val key: String,
    /** Display name. */
    val value: String,
    val isNew: Boolean,
    /** Pattern the international phone number must match. */
    val phoneNumberRegex: String,
)

data class ChannelSettings(
    val googlePay: GooglePaySettings?,
)

data class MerchantChannelSettings(
    val bankTransfer: BankTransferSettings?,
)

data class BankTransferSettings(
    val fulfilLateNotification: Boolean?,
)

data class SupportedBank(
    val slug: String,
    val id: Int,
)
