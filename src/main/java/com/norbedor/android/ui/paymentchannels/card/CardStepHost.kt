/*
 * Steps report their API outcomes here, and CardSession turns each outcome into the next step.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.ui.models.Charge

/**
 * Interface for routing step results back to the [CardSession] for processing.
 */
internal interface CardStepHost {
    fun onChargeResult(result: Result<Charge>)
    fun on3dsResult(result: Result<Any?>)
}
