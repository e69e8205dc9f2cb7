package com.norbedor.android.ui.paymentchannels.mobilemoney.numberform

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Flag and placeholder resources for the mobile-money phone field.
 */
internal data class CountryPhoneField(
    @DrawableRes val flagRes: Int,
    @StringRes val flagDescriptionRes: Int,
    @StringRes val placeholderRes: Int,
)
