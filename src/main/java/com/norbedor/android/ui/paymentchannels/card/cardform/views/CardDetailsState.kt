/*
 * Holds the card entry screen's state: the amount, the typed card fields, and whether test cards
 * are shown and which is picked. Getters derive the picked card and whether paying is allowed.
 */
package com.norbedor.android.ui.paymentchannels.card.cardform.views

import com.norbedor.android.ui.paymentchannels.card.cardform.models.CardFormData
import com.norbedor.android.ui.paymentchannels.card.cardform.models.TestCard

internal data class CardDetailsState(
    val currency: String,
    val amount: Long,
    val cardData: CardFormData = CardFormData(),
    val isTestTransaction: Boolean = false,
    val showTestCards: Boolean = false,
    val selectedTestCardIndex: Int? = null,
    val isSubmitting: Boolean = false
) {
    val testCards = TestCard.all()

    /**
     * Indexes testCards directly, so a non-null index must lie within the list; null means no card
     * is picked.
     */
    val selectedTestCard: TestCard?
        get() = selectedTestCardIndex?.let { testCards[it] }

    val payButtonEnabled: Boolean
        get() = if (showTestCards) {
            // In test-card mode only a selection is needed, and the typed card data is ignored.
            selectedTestCardIndex != null
        } else {
            cardData.isValid()
        }
}
