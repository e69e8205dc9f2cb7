/*
 * Counts down from delayTimeMs, copying each remaining time into the InProgress state and
 * rechecking the payment status at zero.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import com.norbedor.android.ui.utilities.CountdownTimer
import kotlinx.coroutines.flow.collectLatest

private suspend fun MpesaViewModel.startRequeryDelayTimer(delayTimeMs: Int) {
    // A tick is skipped whenever the state is not InProgress, so any other state is left untouched
    // and no requery happens.
    CountdownTimer().start(delayTimeMs).collectLatest { remainingTimeMs ->
        (_mpesaPaymentsState.value as? MpesaPaymentState.InProgress)?.let { inProgressState ->
            _mpesaPaymentsState.value =
                inProgressState.copy(
                    timeLeftMs = remainingTimeMs
                )
            // Requery once the countdown has run out
            if (remainingTimeMs == 0) {
                checkPaymentStatus()
            }
        }
    }
}
