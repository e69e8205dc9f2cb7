/*
 * Holds the state of the card OTP form and the charge result, exposed as read-only StateFlows.
 * State carries the typed code, the resend attempt count, the remaining resend delay and a
 * submitting flag. The countdown starts when the ViewModel is created and again on each resend
 * request, and its ticks write the delay into state. Submitting sends the access code and the OTP
 * to the repository and publishes the returned Result; onCleared stops the timer.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.otp

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class OtpFormViewModel(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val otpCountdownTimer: OtpCountdownTimer
) : ViewModel() {

    private val _state = MutableStateFlow(OtpAuthState())
    val state: StateFlow<OtpAuthState> = _state.asStateFlow()

    /**
     * Null until the first submit finishes, then holds the repository's success or failure Result.
     */
    private val _result = MutableStateFlow<Result<Charge>?>(null)
    val result: StateFlow<Result<Charge>?> = _result.asStateFlow()

    init {
        startResendDelayCountdown()
    }

    fun onOtpChanged(otp: String) {
        _state.update { it.copy(otp = otp) }
    }

    fun requestResendOtp() {
        viewModelScope.launch {
            _state.update { it.copy(otpResendAttempts = it.otpResendAttempts + 1) }
            // Restarting writes fresh tick values over the delay, so the shown delay climbs back
            // from zero.
            startResendDelayCountdown()
        }
    }

    fun submit() {
        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true) }
            // Sends the OTP held in state when this line runs; isSubmitting stays true until the
            // suspend call returns.
            _result.value = transactionRepository.authenticateWithOtp(
                transactionAccessData.accessCode,
                _state.value.otp
            )
            // The flag is cleared only after the result is set, so observers see the result before
            // submitting ends.
            _state.update { it.copy(isSubmitting = false) }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onCleared() {
        super.onCleared()
        // Stops the timer so its callbacks no longer write into state after the ViewModel is gone.
        otpCountdownTimer.clear()
    }

    private fun startResendDelayCountdown() {
        // Each tick copies the remaining milliseconds into state, and the last value written is 0.
        otpCountdownTimer.start { timeMillis ->
            _state.update { it.copy(otpResendDelayMillis = timeMillis) }
        }
    }
}
