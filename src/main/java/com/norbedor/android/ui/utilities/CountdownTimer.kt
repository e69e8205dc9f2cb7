package com.norbedor.android.ui.utilities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Counts a duration down in steps of one second.
 */
class CountdownTimer {
    /**
     * Emits the milliseconds left: [duration] at once, then after each second the rest, ending
     * with 0. For example 2500 gives 2500, 1500, 500 and 0; a duration of 0 or less gives only 0.
     */
    fun start(duration: Int): Flow<Int> = flow {
        var remaining = duration.coerceAtLeast(0)
        while (remaining > 0) {
            emit(remaining)
            val step = minOf(TICK_MILLIS, remaining)
            delay(step.toLong())
            remaining -= step
        }
        emit(0)
    }

    private companion object {
        const val TICK_MILLIS = 1_000
    }
}
