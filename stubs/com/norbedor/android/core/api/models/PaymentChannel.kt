// Stand-in for the core module's PaymentChannel: the channels a transaction can offer.
package com.norbedor.android.core.api.models

enum class PaymentChannel {
    CARD,
    MOBILE_MONEY,
    BANK_TRANSFER,
    ZAP,
    CAPITEC_PAY,
    QR,
    UNKNOWN,
    GOOGLE_PAY,
}
