// Stand-in for the core module's PaystackConfig: the merchant's public key, the only setting
// the sheet reads. Parcelable because it travels inside the sheet's launch arguments.
package com.norbedor.android.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaystackConfig(
    val publicKey: String,
) : Parcelable
