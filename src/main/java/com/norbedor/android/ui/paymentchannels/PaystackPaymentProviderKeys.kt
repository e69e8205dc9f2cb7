package com.norbedor.android.ui.paymentchannels

/** Method keys of the sample rows in the channel menu preview. */
internal object PaystackPaymentProviderKeys {
    const val PAYSTACK = "PAYSTACK"
    const val BTCPAY = "BTCPAY"
}
