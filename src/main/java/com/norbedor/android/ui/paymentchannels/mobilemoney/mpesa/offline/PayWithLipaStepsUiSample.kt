/*
 * Composable lambda that renders PayWithLipaSteps with a no-op back action.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline

import androidx.compose.runtime.Composable

internal val payWithLipaStepsLambda = @Composable {
    val onGoBackClick = {}

    PayWithLipaSteps(onBackClick = onGoBackClick)
}
