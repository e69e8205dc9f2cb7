/*
 * Holds the string resources and keyboard type that describe one identifier entry field on a form.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay.identifierform

import androidx.annotation.StringRes
import androidx.compose.ui.text.input.KeyboardType

internal data class IdentifierFieldSpec(
    @StringRes val titleRes: Int,
    @StringRes val promptRes: Int,
    @StringRes val placeholderRes: Int,
    val keyboardType: KeyboardType,
)
