/*
 * Draws the transfer account-details screen with fixed sample data inside the preview scaffold, so
 * its layout can be checked without a live transaction.
 */
package com.norbedor.android.ui.paymentchannels.transfer.accountdetails

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.paymentchannels.transfer.BankTransferProvider

/**
 * PreviewLightDark draws this one function twice, once in the light theme and once in the dark
 * theme.
 */
@PreviewLightDark
@Composable
private fun TransferAccountDetailsUiScaffoldPreview() {
    // The 16 dp of padding keeps the content away from the edges of the preview frame.
    PaystackPreviewScaffold(contentPadding = 16.dp) {
        // Expiry is set 30 minutes after the current time (1000 ms × 60 × 30), so every render
        // shows a deadline in the future. Both callbacks do nothing.
        TransferAccountDetailsUi(
            details = TransferDetails(
                accountName = "Paystack Checkout",
                accountNumber = "0123456789",
                transactionReference = "TRF_9x8y7z",
                bankName = "Wema Bank",
                bankSlug = "wema-bank",
                accountExpiresAtMillis = System.currentTimeMillis() + 1000 * 60 * 30,
                transactionId = "1234567890",
                eventChannel = "transfer",
            ),
            amount = "NGN 5,000.00",
            merchantName = "ShopLyft",
            provider = BankTransferProvider.STANDARD,
            onIveSentTheMoney = {},
            onChangePaymentMethod = {},
        )
    }
}
