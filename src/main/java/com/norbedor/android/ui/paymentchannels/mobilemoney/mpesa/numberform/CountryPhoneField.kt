package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.numberform

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Presentation metadata for the phone-number field on the Mobile Money screen.
 *
 * Each field carries a country flag, its accessibility description and the
 * placeholder, all as resource ids.
 */
internal data class CountryPhoneField(
    @DrawableRes val flagRes: Int,
    @StringRes val flagDescriptionRes: Int,
    @StringRes val placeholderRes: Int,
)
