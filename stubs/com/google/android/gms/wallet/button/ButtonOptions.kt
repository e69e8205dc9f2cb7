// Stand-in for the wallet library's ButtonOptions: the settings the pay button is drawn with.
// The stand-in button reads only the corner radius.
package com.google.android.gms.wallet.button

@Suppress("UNUSED_PARAMETER")
class ButtonOptions private constructor(val cornerRadius: Int) {
    class Builder internal constructor() {
        private var cornerRadius = 0

        fun setAllowedPaymentMethods(json: String): Builder = this

        fun setButtonTheme(theme: Int): Builder = this

        fun setButtonType(type: Int): Builder = this

        fun setCornerRadius(radius: Int): Builder = apply { cornerRadius = radius }

        fun build(): ButtonOptions = ButtonOptions(cornerRadius)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
