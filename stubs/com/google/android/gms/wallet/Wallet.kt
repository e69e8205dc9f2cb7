// Stand-in for the wallet library's entry point (play-services-wallet is not served): hands out
// a PaymentsClient. The stand-in wallet has one environment, so the options carry nothing.
package com.google.android.gms.wallet

import android.content.Context

@Suppress("UNUSED_PARAMETER")
object Wallet {
    @JvmStatic
    fun getPaymentsClient(context: Context, options: WalletOptions): PaymentsClient = PaymentsClient()

    class WalletOptions private constructor() {
        class Builder {
            fun setEnvironment(environment: Int): Builder = this

            fun build(): WalletOptions = WalletOptions()
        }
    }
}
