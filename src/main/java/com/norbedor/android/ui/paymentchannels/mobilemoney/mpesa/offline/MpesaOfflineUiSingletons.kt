/*
 * Top-level composable lambdas that draw the copy icon. Each lambda is created once and shared by
 * every caller.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R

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
