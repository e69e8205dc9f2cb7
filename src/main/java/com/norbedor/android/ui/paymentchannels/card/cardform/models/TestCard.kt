/*
 * The cards offered in a test transaction, one per flow the server can take a charge through.
 * The payer picks a card by its name; its number, expiry and CVV are sent without being shown.
 */
package com.norbedor.android.ui.paymentchannels.card.cardform.models

import androidx.annotation.StringRes
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.views.inputs.validators.CardType
import com.norbedor.android.ui.components.views.inputs.validators.CardValidationUtils

data class TestCard(
    @StringRes val nameRes: Int,
    val cardNumber: String,
    val cardExpiry: String = TEST_CARD_EXPIRY,
    val cardCVV: String = TEST_CARD_CVV,
) {
    val cardScheme: CardType
        get() = CardValidationUtils.checkCardScheme(cardNumber)

    internal val cardData: CardFormData
        get() = CardFormData(cardNumber = cardNumber, cardExpiry = cardExpiry, cardCVV = cardCVV)

    companion object {
        /** Any future expiry and any CVV of the scheme's length are accepted for test cards. */
        private const val TEST_CARD_EXPIRY = "1249"
        private const val TEST_CARD_CVV = "408"

        /** The PIN card takes 1234 and the OTP cards take 123456. */
        fun all(): List<TestCard> = listOf(
            TestCard(R.string.pstk_test_card_success, "4000120000000016"),
            TestCard(R.string.pstk_test_card_pin, "4000120000000024"),
            TestCard(R.string.pstk_test_card_otp, "4000120000000032"),
            TestCard(R.string.pstk_test_card_phone, "4000120000000040"),
            TestCard(R.string.pstk_test_card_birthday, "4000120000000057"),
            TestCard(R.string.pstk_test_card_address, "4000120000000065"),
            TestCard(R.string.pstk_test_card_3ds, "4000120000000073"),
            TestCard(R.string.pstk_test_card_declined, "4000120000000081"),
            TestCard(R.string.pstk_test_card_pending, "4000120000000099"),
            TestCard(R.string.pstk_test_card_timeout, "4000120000000107"),
        )
    }
}
