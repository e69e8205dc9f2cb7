/*
 * Top-level composable lambdas: one renders MpesaOfflineUi with fixed sample payment details and
 * no-op callbacks, and the other two draw the copy icon. Each lambda is created once and shared by
 * every caller.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R

/**
 * Every argument is passed by name, so this call still matches if MpesaOfflineUi reorders its
 * parameters.
 */
internal val mpesaOfflineSampleLambda = @Composable {
    val amount = "KES 3"
    val paybill = "880100"
    val accountNumber = "4666360017"
    // Both flags are false, so the sample shows the state where no countdown refresh is requested
    // and nothing has expired.
    val refreshCountDown = false
    val expired = false
    val refreshCountDownAction = {}
    val onCopyPaybillClick: () -> Unit = {}
    val onCopyAccountNumberClick: () -> Unit = {}
    val onPayWithLipaStepsClick = {}
    val onErrorSimulateClick = {}

    MpesaOfflineUi(
        amount = amount,
        paybill = paybill,
        accountNumber = accountNumber,
        refreshCountDown = refreshCountDown,
        expired = expired,
        onRefreshCountDown = refreshCountDownAction,
        onCopyPaybillClick = onCopyPaybillClick,
        onCopyAccountNumberClick = onCopyAccountNumberClick,
        onPayWithLipaStepsClick = onPayWithLipaStepsClick,
        onErrorSimulateClick = onErrorSimulateClick
    )
}

/**
 * Same as copyIconSecondary: the same drawable and the same content description, both read from
 * resources each time it is composed.
 */
internal val copyIconPrimary = @Composable {
    val contentDescription = stringResource(id = R.string.pstk_icon_copy)
    Icon(
        painter = painterResource(id = R.drawable.pstk_ic_copy),
        contentDescription = contentDescription
    )
}

internal val copyIconSecondary = @Composable {
    val contentDescription = stringResource(id = R.string.pstk_icon_copy)
    Icon(
        painter = painterResource(id = R.drawable.pstk_ic_copy),
        contentDescription = contentDescription
    )
}
