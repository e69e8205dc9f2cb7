/*
 * Collects a card PIN and submits it without a button. Each edit is stored in the pin flow. Once
 * the text is exactly PIN_LENGTH characters, the PIN goes to the repository with the transaction's
 * access code and encryption key. Progress and the returned Result are exposed as read-only flows,
 * and result is null until a submission finishes.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.pin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge

import kotlin.Result

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PinFormViewModel(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
) : ViewModel() {
    private val _pin = MutableStateFlow("")
    val pin = _pin.asStateFlow()

    private val _isSubmittingPin = MutableStateFlow(false)
    val isSubmittingPin = _isSubmittingPin.asStateFlow()

    private val _result = MutableStateFlow<Result<Charge>?>(null)
    val result = _result.asStateFlow()

    fun onPinChanged(pin: String) {
        _pin.update { pin }
        // Only a length of exactly four triggers a submit. Typing a fifth character does nothing,
        // but deleting and retyping back to four submits again.
        if(pin.length ==  PIN_LENGTH) submitPin()
    }

    private fun submitPin() {
        viewModelScope.launch {
            // The flag stays true across the suspending call and is reset only after _result is
            // written.
            _isSubmittingPin.value = true
            _result.value =
                    transactionRepository.authenticateWithPin(
                        transactionAccessData.accessCode, _pin.value, transactionAccessData.encryptionKey)
            _isSubmittingPin.value =false
        }
    }
}
