/*
 * Holds the OTP entry state for a card charge and submits the code through the repository,
 * reporting the result to the host. All fields live in one OtpAuthState that is replaced by copy.
 * updateInstruction lets the caller change the prompt while the step is showing.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.paymentchannels.card.auth.otp.OtpAuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class OtpStep(
    instruction: String?,
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) : CardStep {
    private val _state = MutableStateFlow(OtpAuthState(instruction = instruction))
    val state: StateFlow<OtpAuthState> = _state.asStateFlow()

    fun updateInstruction(instruction: String?) {
        _state.update { it.copy(instruction = instruction) }
    }

    fun onOtpChanged(otp: String) {
        _state.update { it.copy(otp = otp) }
    }

    fun submit() {
        // isSubmitting is set before the launch, so a repeat call made before the request finishes
        // is ignored.
        if (_state.value.isSubmitting) return
        _state.update { it.copy(isSubmitting = true) }
        scope.launch {
            // The OTP is read when the coroutine runs, so it uses the latest value in state.
            val result = transactionRepository.authenticateWithOtp(transactionAccessData.accessCode, _state.value.otp)
            host.onChargeResult(result)
            // Cleared only after the host has handled the result.
            _state.update { it.copy(isSubmitting = false) }
        }
    }
}
