/*
 * Holds what the payer typed into the card form: digits only for the number, the raw MMYY text
 * for the expiry and the CVV. The scheme and each field's validity are derived from that text.
 */
package com.norbedor.android.ui.paymentchannels.card.cardform.models

import com.norbedor.android.core.api.models.CardParams
import com.norbedor.android.ui.components.views.inputs.validators.CardExpirationDateFormatter
import com.norbedor.android.ui.components.views.inputs.validators.CardType
import com.norbedor.android.ui.components.views.inputs.validators.CardValidationUtils

internal data class CardFormData(
    val cardNumber: String = "",
    val cardExpiry: String = "",
    val cardCVV: String = "",
) {
    val cardType: CardType
        get() = CardValidationUtils.checkCardScheme(cardNumber)

    val isCardNumberValid: Boolean
        get() = CardValidationUtils.isCardValid(cardNumber)

    /** The expiry is kept as typed ("1230"), so it is shown as "12/30" before it is checked. */
    val isExpiryDateValid: Boolean
        get() = CardValidationUtils.isCardExpiryDateValid(
            CardExpirationDateFormatter.formatEnteredCardDate(cardExpiry),
        )

    val isCvvValid: Boolean
        get() = cardCVV.length == cardType.maxCvvLength && cardCVV.all(Char::isDigit)

    fun isValid(): Boolean = isCardNumberValid && isExpiryDateValid && isCvvValid

    fun toCardParams(): CardParams =
        CardParams(
            number = cardNumber,
            cvv = cardCVV,
            expiryMonth = cardExpiry.take(2),
            expiryYear = cardExpiry.drop(2),
        )
}
