package com.norbedor.android.ui.utilities

import com.norbedor.android.core.api.models.PaystackError

/**
 * Extensions
 * */

/**
 * Checks whether the error is fatal
 *
 * @return true if the error has a cause, false if it has none: an error the server answered with
 * carries only its message
 * */
fun PaystackError.isFatal(): Boolean =
    this.cause != null

/** Property form of [isFatal]; its JVM name differs from the function's. */
val PaystackError.isFatal: Boolean
    @JvmName("getIsFatal")
    get() = isFatal()
