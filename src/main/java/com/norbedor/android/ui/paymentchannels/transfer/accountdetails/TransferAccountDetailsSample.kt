/*
 * Builds one fixed set of transfer account details and renders it through TransferAccountDetailsUi
 * with the standard provider and empty callbacks, so the screen can be shown without live payment
 * data.
 */
package com.norbedor.android.ui.paymentchannels.transfer.accountdetails

import androidx.compose.runtime.Composable
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.paymentchannels.transfer.BankTransferProvider

internal object TransferAccountDetailsSample {
    /**
     * The expiry is read from the clock each time this lambda runs, so it lands 1,800,000 ms after
     * that moment.
     */
    val accountDetailsContent: @Composable () -> Unit = {
        val details = TransferDetails(
            "Paystack Checkout",
            "0123456789",
            "TRF_9x8y7z",
            "Wema Bank",
            "wema-bank",
            // Expires 30 minutes from now
            System.currentTimeMillis() + 1000 * 60 * 30,
            "1234567890",
            "transfer"
        )
        TransferAccountDetailsUi(
            details = details,
            amount = "NGN 5,000.00",
            merchantName = "ShopLyft",
            provider = BankTransferProvider.STANDARD,
            onChangePaymentMethod = {},
            onIveSentTheMoney = {}
        )
    }
}
