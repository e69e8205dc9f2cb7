/*
 * Lets a coroutine await one transaction event: the listener resumes the held continuation with
 * Result.success carrying the event data, or Result.failure carrying the reported exception.
 */
package com.norbedor.android.ui.data.transaction

import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.services.transactions.TransactionEventListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Callback for awaiting callback responses and
 * resuming coroutines through the continuation instance
 */
internal class AwaitTransactionEventCallback(private val continuation: Continuation<Result<TransactionEvent>>) :
    TransactionEventListener {
    override fun onSuccess(eventData: TransactionEvent) {
        continuation.resume(Result.success(eventData))
    }

    override fun onError(exception: Throwable) {
        // The failure returns as a value, so the resumed coroutine gets no exception thrown into
        // it here.
        continuation.resume(Result.failure(exception))
    }
}
