/*
 * Bridges the redirect authentication listener to a suspended coroutine, resuming the held
 * continuation once with the reported transaction status or the error.
 */
package com.norbedor.android.ui.data.transaction

import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.services.cards.RedirectAuthResultListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class Await3dsResultCallback(private val continuation: Continuation<Result<TransactionStatus>>) :
    RedirectAuthResultListener {
    override fun onSuccess(status: TransactionStatus) {
        continuation.resume(Result.success(status))
    }

    override fun onError(exception: Throwable) {
        // The error is wrapped in a Result rather than thrown, so the awaiting caller must check
        // it.
        continuation.resume(Result.failure(exception))
    }
}
