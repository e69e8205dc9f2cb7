// Stand-in for the core module's Logger: writes every line to System.err with a level tag.
package com.norbedor.android.core.logging

object Logger {
    private const val TAG = "PaymentSheet"

    fun error(throwable: Throwable, message: String = throwable.message.orEmpty()) {
        System.err.println("E/$TAG: $message")
        throwable.printStackTrace()
    }

    fun error(message: String) = System.err.println("E/$TAG: $message")

    fun warn(message: String) = System.err.println("W/$TAG: $message")

    fun info(message: String) = System.err.println("I/$TAG: $message")

    fun debug(message: String) = System.err.println("D/$TAG: $message")
}
