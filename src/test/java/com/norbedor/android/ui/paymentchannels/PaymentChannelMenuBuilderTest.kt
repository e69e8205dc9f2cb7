/*
 * Checks how PaymentChannelMenuBuilder turns channels, channel options and a currency into menu
 * rows. It is fed every channel except ZAP and CAPITEC_PAY, with a mix of recognised and
 * unrecognised options, and the row names and method keys are compared in order.
 */
package com.norbedor.android.ui.paymentchannels

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbedor.android.core.api.models.ChannelOptions
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.utilities.StringProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PaymentChannelMenuBuilderTest {
    private val builder = PaymentChannelMenuBuilder(StringProviderImpl(ApplicationProvider.getApplicationContext()))

    @Test fun rowsFollowTheChannelOptions() {
        val options = ChannelOptions(
            mobileMoney = listOf(StandInServer.mobileMoneyOption("mpesa"), StandInServer.mobileMoneyOption("MPESA").copy(key = "OTHER")),
            bankTransfer = listOf("some-bank"),
            qr = listOf(" MPASS_OLTI "),
        )
        val channels = PaymentChannel.entries - PaymentChannel.ZAP - PaymentChannel.CAPITEC_PAY
        // Unknown providers, Google Pay and unknown channels get no row; KES transfers are PesaLink.
        assertEquals(
            listOf("Card", "M-Pesa", "PesaLink", "Scan to Pay", "SnapScan"),
            builder.build(channels, options, "KES").map { it.displayName },
        )
        // The mobile money row keeps its key exactly as given, lower case "mpesa".
        assertEquals(listOf("CARD", "mpesa"), builder.build(channels, options, "KES").take(2).map { it.methodKey })
        // Without their options, transfer, mobile money and QR offer nothing.
        assertEquals(listOf("Card"), builder.build(channels, ChannelOptions(), "NGN").map { it.displayName })
        // For NGN the transfer row is "Bank Transfer" rather than the KES label, so the name
        // depends on the currency.
        assertEquals("Bank Transfer", builder.build(listOf(PaymentChannel.BANK_TRANSFER), options, "NGN").single().displayName)
    }
}
