/*
 * Holds the entered PIN and a submitting flag as state flows. Each edit through onPinChanged
 * stores the text, and once it is four characters long a single backend authentication is launched
 * in the given scope. The outcome goes to the host. The flag blocks a second launch from the
 * moment it is set until after the host has been called.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.paymentchannels.card.auth.pin.PIN_LENGTH
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Handles the card PIN step.
 * The PIN step collects the user's PIN and then submits it to the backend
 * to continue the transaction.
 */
internal class PinStep(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) : CardStep {
    private val _pin = MutableStateFlow("")
    val pin: StateFlow<String> = _pin.asStateFlow()

    private val _isSubmittingPin = MutableStateFlow(false)
    val isSubmittingPin: StateFlow<Boolean> = _isSubmittingPin.asStateFlow()

    fun onPinChanged(pin: String) {
        _pin.update { pin }
        // Only an exact length of 4 submits. Typing "1234" submits; "12345" does not. Editing back
        // to "123" and then "1234" submits again if the earlier submission has finished.
        if (pin.length == PIN_LENGTH) {
            submitPin()
        }
    }

    /**
     * Submits the PIN to the backend to continue the transaction and hands
     * the outcome to the host. Ignored while a submission is in progress.
     */
    private fun submitPin() {
        if (_isSubmittingPin.value) return

        // The flag is set before launching, so a repeat call made before the coroutine runs
        // returns at the guard above.
        _isSubmittingPin.value = true
        scope.launch {
            // The PIN is read from _pin when the coroutine runs, not when submitPin was called.
            val outcome =
                transactionRepository.authenticateWithPin(
                    transactionAccessData.accessCode,
                    _pin.value,
                    transactionAccessData.encryptionKey,
                )
            host.onChargeResult(outcome)
            // The flag is cleared only after the host has handled the outcome.
            _isSubmittingPin.value = false
        }
    }
}
