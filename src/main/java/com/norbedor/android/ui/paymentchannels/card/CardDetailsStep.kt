/*
 * The first card step: holds the card form (or, in a test transaction, the picked test card) in
 * one CardDetailsState and charges the card through the repository, handing the outcome to the
 * host. The submitting flag blocks a second charge until the host has handled the first.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.paymentchannels.card.cardform.views.CardDetailsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CardDetailsStep(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) : CardStep {
    private val _state = MutableStateFlow(
        CardDetailsState(
            currency = transactionAccessData.currency,
            amount = transactionAccessData.amount,
            isTestTransaction = transactionAccessData.isTestTransaction,
        ),
    )
    val state: StateFlow<CardDetailsState> = _state.asStateFlow()

    fun setCardNumber(cardNumber: String) {
        _state.update { it.copy(cardData = it.cardData.copy(cardNumber = cardNumber)) }
    }

    fun setCardExpiry(cardExpiry: String) {
        _state.update { it.copy(cardData = it.cardData.copy(cardExpiry = cardExpiry)) }
    }

    fun setCardCVV(cardCVV: String) {
        _state.update { it.copy(cardData = it.cardData.copy(cardCVV = cardCVV)) }
    }

    fun toggleShowTestCards() {
        _state.update { it.copy(showTestCards = !it.showTestCards) }
    }

    fun setSelectedTestCard(index: Int) {
        _state.update { it.copy(selectedTestCardIndex = index) }
    }

    /** Charges the picked test card while the list is shown, else the typed card. */
    fun submitCardDetails() {
        val current = _state.value
        if (current.isSubmitting) return
        val card = current.selectedTestCard?.takeIf { current.showTestCards }?.cardData ?: current.cardData
        _state.update { it.copy(isSubmitting = true) }
        scope.launch {
            val result = transactionRepository.chargeCard(
                transactionAccessData.accessCode,
                card.toCardParams(),
                transactionAccessData.encryptionKey,
            )
            host.onChargeResult(result)
            _state.update { it.copy(isSubmitting = false) }
        }
    }
}
