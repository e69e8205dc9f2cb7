/*
 * Suspends the calling coroutine until a Play-services Task finishes, then resumes with its
 * result, rethrows its failure, or cancels the coroutine if the task is cancelled.
 */
package com.norbedor.android.ui.paymentchannels.card.googlepay

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

// Bridges a Play-services Task onto a coroutine.
private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnSuccessListener { result -> continuation.resume(result) }
    addOnFailureListener { error -> continuation.resumeWithException(error) }
    addOnCanceledListener { continuation.cancel() }
}
