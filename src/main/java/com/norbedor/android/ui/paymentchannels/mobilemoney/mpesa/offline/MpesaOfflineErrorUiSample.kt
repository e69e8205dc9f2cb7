/*
 * Top-level composable lambda that renders MpesaOfflineErrorUi with a fixed insufficient-balance
 * message, a true flag and three no-op callbacks.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline

import androidx.compose.runtime.Composable

internal val mpesaOfflineErrorLambda = @Composable {
    val errorMessage = "Your M-PESA balance is insufficient to complete this transaction."

    MpesaOfflineErrorUi(
        errorMessage,
        true,
        {},
        {},
        {}
    )
}
