/*
 * Keeps the typed phone number for card authentication in one PhoneNumberAuthState. It sends the
 * number with the access code through the repository and passes the result to the host.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.paymentchannels.card.auth.phone.PhoneNumberAuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PhoneStep(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) : CardStep {
    private val _state = MutableStateFlow(PhoneNumberAuthState())
    val state: StateFlow<PhoneNumberAuthState> = _state.asStateFlow()

    fun onPhoneNumberChanged(phoneNumber: String) {
        _state.update { it.copy(phoneNumber = phoneNumber) }
    }

    fun submit() {
        // isSubmitting is raised before the launch, so a repeat call made before the request
        // finishes is ignored; it is cleared only after the host has handled the result.
        if (_state.value.isSubmitting) return
        _state.update { it.copy(isSubmitting = true) }
        scope.launch {
            val result =
                transactionRepository.authenticateWithPhone(
                    transactionAccessData.accessCode,
                    state.value.phoneNumber,
                )
            host.onChargeResult(result)
            _state.update { it.copy(isSubmitting = false) }
        }
    }
}
