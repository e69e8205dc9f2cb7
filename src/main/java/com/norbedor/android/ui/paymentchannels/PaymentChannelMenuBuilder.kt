/*
 * Turns the channels a transaction allows into payment method menu entries, using the
 * transaction's channel options and currency. build walks the channels in order and lets
 * createMenuItems expand each one into zero, one or several items. Display names come from the
 * injected StringProvider and icons from drawable resources. Mobile money and QR can produce
 * several entries for one channel, so an item's methodKey, not its channel, tells entries apart.
 */
package com.norbedor.android.ui.paymentchannels

import com.norbedor.android.core.api.models.ChannelOptions
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.ui.R
import com.norbedor.android.ui.models.PaymentChannelMenuItem
import com.norbedor.android.ui.paymentchannels.qr.QRVariant
import com.norbedor.android.ui.paymentchannels.transfer.BankTransferProvider
import com.norbedor.android.ui.utilities.StringProvider

internal class PaymentChannelMenuBuilder(
    private val stringProvider: StringProvider,
) {

    /**
     * The result keeps the order of the channel list, and a channel listed twice yields its items
     * twice.
     */
    fun build(
        channels: List<PaymentChannel>,
        paymentChannelOptions: ChannelOptions,
        currency: String,
    ): List<PaymentChannelMenuItem> = channels.flatMap { channel ->
        createMenuItems(channel, paymentChannelOptions, currency)
    }

    /**
     * The when has no else branch, so a new PaymentChannel constant will not compile until it gets
     * a branch here.
     */
    private fun createMenuItems(
        channel: PaymentChannel,
        paymentChannelOptions: ChannelOptions,
        currency: String,
    ): List<PaymentChannelMenuItem> = when (channel) {
        PaymentChannel.CARD -> listOf(
            PaymentChannelMenuItem(
                channel = channel,
                methodKey = channel.name,
                displayName = stringProvider.getString(R.string.pstk_card),
                logoRes = R.drawable.pstk_ic_channel_card,
            ),
        )

        // Providers without a known icon are left out of the menu
        PaymentChannel.MOBILE_MONEY -> paymentChannelOptions.mobileMoney.orEmpty().mapNotNull { provider ->
            val logo = providerIconByKey[provider.key.uppercase()]
            // Keys are upper-cased only for the icon lookup, so a key of "mtn" finds pstk_ic_mtn
            // while methodKey keeps "mtn". A null mobileMoney list gives no items.
            if (logo != null) {
                PaymentChannelMenuItem(
                    channel = channel,
                    methodKey = provider.key,
                    displayName = provider.value,
                    logoRes = logo,
                )
            } else {
                null
            }
        }

        PaymentChannel.BANK_TRANSFER -> {
            val bankTransfer = paymentChannelOptions.bankTransfer
            // A missing or empty bank transfer option hides the channel entirely.
            if (bankTransfer.isNullOrEmpty()) {
                emptyList()
            } else {
                // The currency picks the label and icon: PesaLink when it resolves to that
                // provider, otherwise the generic bank transfer name and icon.
                val isPesaLink = BankTransferProvider.resolve(currency) == BankTransferProvider.PESALINK
                listOf(
                    PaymentChannelMenuItem(
                        channel = channel,
                        methodKey = channel.name,
                        displayName = stringProvider.getString(
                            if (isPesaLink) {
                                R.string.pstk_pesalink
                            } else {
                                R.string.pstk_bank_transfer
                            },
                        ),
                        logoRes = if (isPesaLink) {
                            R.drawable.pstk_ic_pesalink
                        } else {
                            R.drawable.pstk_ic_channel_bank_transfer
                        },
                    ),
                )
            }
        }

        PaymentChannel.ZAP -> listOf(
            PaymentChannelMenuItem(
                channel = channel,
                methodKey = channel.name,
                displayName = stringProvider.getString(R.string.pstk_zap),
                logoRes = R.drawable.pstk_zap_channel_logo,
            ),
        )

        PaymentChannel.CAPITEC_PAY -> listOf(
            PaymentChannelMenuItem(
                channel = channel,
                methodKey = channel.name,
                displayName = stringProvider.getString(R.string.pstk_capitec_pay),
                logoRes = R.drawable.pstk_ic_capitec_pay,
            ),
        )

        PaymentChannel.QR -> {
            // QR entries appear only when a provider code can be derived from the QR options.
            if (QRVariant.providerCode(paymentChannelOptions.qr) == null) {
                emptyList()
            } else {
                // Each QRVariant becomes its own entry keyed by the variant name, so the QR
                // channel may show several items.
                QRVariant.entries.map { variant ->
                    PaymentChannelMenuItem(
                        channel = channel,
                        methodKey = variant.name,
                        displayName = stringProvider.getString(variant.titleRes),
                        logoRes = variant.logoRes,
                    )
                }
            }
        }

        // Unknown and Google Pay channels never get a menu entry.
        PaymentChannel.UNKNOWN -> emptyList()
        PaymentChannel.GOOGLE_PAY -> emptyList()
    }

    private companion object {
        /**
         * Lookup is by exact upper-case key, so any provider key outside these five is dropped.
         */
        val providerIconByKey = mapOf(
            "MPESA" to R.drawable.pstk_ic_mpesa,
            "ATL_KE" to R.drawable.pstk_ic_airtel_money,
            "MTN" to R.drawable.pstk_ic_mtn,
            "ATL" to R.drawable.pstk_ic_airtel,
            "VOD" to R.drawable.pstk_ic_telecel,
        )
    }
}
