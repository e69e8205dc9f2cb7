/*
 * Runs phone-number authentication for a card charge. Text edits update the state flow, and submit
 * sends the current number with the transaction's access code to the repository, then publishes
 * the returned Result. Both flows are exposed read-only, and result stays null until the first
 * submission completes.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.phone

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

internal class PhoneNumberAuthViewModel(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,

) : ViewModel() {
    private val _state = MutableStateFlow(PhoneNumberAuthState())
    val state = _state.asStateFlow()

    /**
     * Null means no attempt has finished yet, and each later submit overwrites the previous
     * Result.
     */
    private val _result = MutableStateFlow<Result<Charge>?>(null)
    val result = _result.asStateFlow()

    fun onPhoneNumberChanged(phoneNumber: String) {
        _state.update {
            it.copy(
                phoneNumber = phoneNumber
            )
        }
    }

    fun submit() {
        viewModelScope.launch {
            // The flag is raised before the suspending repository call and cleared only after the
            // result is stored, so it stays true for the whole request.
            _state.update { it.copy(isSubmitting = true) }
            _result.value =
               transactionRepository.authenticateWithPhone(
                   transactionAccessData.accessCode, state.value.phoneNumber
               )
            _state.update { it.copy(isSubmitting = false) }
        }
    }
}
