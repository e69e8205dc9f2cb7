// Stand-in for the wallet library's constants: the two environments a PaymentsClient can use.
package com.google.android.gms.wallet

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}
