// Stand-in for the wallet library's ButtonOptions: the settings the pay button is drawn with.
package com.google.android.gms.wallet.button

class ButtonOptions private constructor(
    val allowedPaymentMethods: String?,
    val buttonTheme: Int,
    val buttonType: Int,
    val cornerRadius: Int,
) {
    class Builder internal constructor() {
        private var allowedPaymentMethods: String? = null
        private var buttonTheme = 0
        private var buttonType = 0
        private var cornerRadius = 0

        fun setAllowedPaymentMethods(json: String): Builder = apply { allowedPaymentMethods = json }

        fun setButtonTheme(theme: Int): Builder = apply { buttonTheme = theme }

        fun setButtonType(type: Int): Builder = apply { buttonType = type }

        fun setCornerRadius(radius: Int): Builder = apply { cornerRadius = radius }

        fun build(): ButtonOptions = ButtonOptions(allowedPaymentMethods, buttonTheme, buttonType, cornerRadius)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
