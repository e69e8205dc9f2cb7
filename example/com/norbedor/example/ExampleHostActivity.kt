/*
 * A small host app for the payment sheet. It creates a transaction on the in-process stand-in
 * server from its intent extras, launches the sheet through PaymentSheetResultContract with a
 * public key and the transaction's access code, and shows the result the sheet hands back.
 */
package com.norbedor.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norbedor.android.core.PaystackConfig
import com.norbedor.android.core.api.models.ChannelOptions
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.standin.StandInServer
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig
import com.norbedor.android.ui.paymentsheet.PaymentSheetResult
import com.norbedor.android.ui.paymentsheet.PaymentSheetResultContract

/**
 * Keeps the sheet's latest outcome in Compose state and launches the sheet on a fresh start. The
 * result callback rewrites that state, and the content redraws it.
 */
class ExampleHostActivity : ComponentActivity() {

    /**
     * Read inside setContent, so each write from the result callback recomposes the status Text.
     * The starting text stays until the sheet returns.
     */
    private val status = mutableStateOf("Starting the payment sheet…")

    /**
     * Registered as a property initializer, so it runs while the activity is constructed, before
     * it is started, as the Activity Result API requires. The when has no else, so it compiles
     * only while it covers every PaymentSheetResult case.
     */
    private val paymentSheet = registerForActivityResult(PaymentSheetResultContract()) { result ->
        status.value = when (result) {
            is PaymentSheetResult.Completed -> "Paid: reference ${result.paymentCompletionDetails.reference}"
            is PaymentSheetResult.Failed -> "Failed: ${result.error.message}"
            // Cancelled carries no payload and is matched as a single value, not by type.
            PaymentSheetResult.Cancelled -> "Cancelled"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(Modifier.padding(16.dp)) {
                Text("Example host")
                Text(status.value)
            }
        }
        // savedInstanceState is null only on a first creation. After a recreation the sheet is not
        // opened a second time, and the callback registered above still takes the first sheet's
        // result.
        if (savedInstanceState == null) launchSheet()
    }

    private fun launchSheet() {
        // With no extras at all, an empty bundle makes every lookup below fall back to its
        // default.
        val extras = intent.extras ?: Bundle()
        val currency = extras.getString(EXTRA_CURRENCY) ?: "NGN"
        // For example, "card, mobile_money" is split at the commas, then trimmed and uppercased to
        // give [CARD, MOBILE_MONEY]. An unknown or empty entry, such as one from a trailing comma,
        // makes valueOf throw, and the sheet is never launched.
        val channels = (extras.getString(EXTRA_CHANNELS) ?: "CARD").split(',')
            .map { PaymentChannel.valueOf(it.trim().uppercase()) }
        // The default amount is 10_000 in minor units. Zap is dropped from the channel list, and
        // the Zap bank list is null unless ZAP was requested.
        val transaction = StandInServer.createTransaction(
            amount = extras.getLong(EXTRA_AMOUNT, 10_000),
            currency = currency,
            merchantName = extras.getString(EXTRA_MERCHANT) ?: "Example Store",
            // Zap is offered through the transaction's banks, not its channel list.
            channels = channels - PaymentChannel.ZAP,
            channelOptions = optionsFor(channels, currency),
            testMode = extras.getBoolean(EXTRA_TEST, true),
            supportedBanks = listOf(StandInServer.ZAP_BANK).takeIf { PaymentChannel.ZAP in channels },
        )
        // The access code of the transaction just created ties the sheet to that transaction. The
        // public key falls back to a test key when no extra gives one.
        val args = PaymentSheetResultContract.Args(
            accessCode = transaction.accessCode,
            config = PaystackConfig(extras.getString(EXTRA_PUBLIC_KEY) ?: "pk_test_example"),
            sheetConfig = PaymentSheetConfig(),
        )
        paymentSheet.launch(args)
    }

    /** The options a channel needs before the sheet lists it. */
    private fun optionsFor(channels: List<PaymentChannel>, currency: String) = ChannelOptions(
        mobileMoney = (if (currency == "GHS") listOf("MTN", "ATL", "VOD") else listOf("MPESA", "ATL_KE"))
            .map(StandInServer::mobileMoneyOption)
            .takeIf { PaymentChannel.MOBILE_MONEY in channels },
        bankTransfer = listOf("example-bank").takeIf { PaymentChannel.BANK_TRANSFER in channels },
        qr = listOf(StandInServer.QR_PROVIDER).takeIf { PaymentChannel.QR in channels },
    )

    companion object {
        const val EXTRA_AMOUNT = "amount"
        const val EXTRA_CURRENCY = "currency"
        const val EXTRA_MERCHANT = "merchant"
        const val EXTRA_CHANNELS = "channels"
        const val EXTRA_TEST = "test"
        const val EXTRA_PUBLIC_KEY = "publicKey"
    }
}
