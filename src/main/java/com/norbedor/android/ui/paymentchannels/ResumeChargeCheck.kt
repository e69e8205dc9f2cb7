/*
 * Polls the transaction repository at a fixed interval until a pending charge reaches a final
 * status, giving up after a bounded number of checks.
 */
package com.norbedor.android.ui.paymentchannels

import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.Charge
import kotlinx.coroutines.delay

private const val ResumeCheckIntervalMs = 5_000L
private const val MaxResumeChecks = 60

// Polls the pending charge until it succeeds or fails; returns null once all checks are used up.
internal suspend fun TransactionRepository.awaitSettledCharge(accessCode: String): Charge? {
    // The first check runs at once and each later one waits 5 seconds first, so 60 checks span
    // about 295 seconds of waiting.
    repeat(MaxResumeChecks) { attempt ->
        if (attempt > 0) delay(ResumeCheckIntervalMs)

        val result = checkPendingCharge(accessCode)
        result.getOrNull()?.let { charge ->
            Logger.debug("Charge check ${attempt + 1}: ${charge.status}")
            if (charge.isSettled()) return charge
        }
        // A failed lookup is only logged, and polling continues with the next attempt.
        result.exceptionOrNull()?.let { error ->
            Logger.error(error, error.message.orEmpty())
        }
    }
    return null
}

private fun Charge.isSettled(): Boolean =
    status == TransactionStatus.Success || status == TransactionStatus.Failed
