// Stand-in for the core module's request objects and their await(): a call wraps a suspend
// block that the stand-in server answers; await() runs it and throws PaystackError on failure.
// Subscription stands in for the handle returned by the listener-based listen calls.
package com.norbedor.android.core.api

import com.norbedor.android.core.standin.StandInServer
import kotlinx.coroutines.delay

class ApiCall<T> internal constructor(internal val block: suspend () -> T)

suspend fun <T> ApiCall<T>.await(): T = block()

fun interface Subscription {
    fun unsubscribe()
}

/** Builds a call answered by [answer], after the stand-in server's configured latency. */
internal fun <T> serve(answer: () -> T): ApiCall<T> =
    ApiCall {
        delay(StandInServer.responseDelayMs)
        answer()
    }
