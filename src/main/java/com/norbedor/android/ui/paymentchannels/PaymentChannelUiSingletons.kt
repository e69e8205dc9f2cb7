/*
 * Provides one composable lambda, created once as a value of the object, that renders
 * PaymentChannelUi with a fixed list of four channel options (card, bank transfer, M-Pesa and
 * Zap). Tapping an item does nothing.
 */
package com.norbedor.android.ui.paymentchannels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.ui.R
import com.norbedor.android.ui.models.PaymentChannelMenuItem

@Suppress("ktlint")
public object PaymentChannelUiSingletons {
    @Suppress("UNCHECKED_CAST")
    internal val channelListPreview: Function2<Composer, Int, Unit> = composableLambdaInstance(-697603014, false, @Composable {
        // Display names here are literal strings rather than string resources, so they are not
        // localized.
        val options = listOf(
            PaymentChannelMenuItem(PaymentChannel.CARD, "CARD", "Card", R.drawable.pstk_ic_channel_card),
            PaymentChannelMenuItem(
                PaymentChannel.BANK_TRANSFER,
                "BANK_TRANSFER",
                "Bank Transfer",
                R.drawable.pstk_ic_channel_bank_transfer,
            ),
            PaymentChannelMenuItem(
                PaymentChannel.MOBILE_MONEY,
                "MPESA",
                "M-Pesa",
                R.drawable.pstk_ic_mpesa,
            ),
            PaymentChannelMenuItem(PaymentChannel.ZAP, "ZAP", "Zap", R.drawable.pstk_zap_channel_logo),
        )
        PaymentChannelUi(
            channels = options,
            onChannelClick = {},
        )
    }) as Function2<Composer, Int, Unit>
}
