/*
 * Top-level composable lambda that renders MobileMoneyProgressUi with a fixed phone number, prompt
 * and two numeric arguments.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.inprogress

import androidx.compose.runtime.Composable

internal val mobileMoneyProgressLambda = @Composable {
    MobileMoneyProgressUi(
        "0710000000",
        "Please enter your pin on your phone to complete this payment",
        35000,
        60000
    )
}
