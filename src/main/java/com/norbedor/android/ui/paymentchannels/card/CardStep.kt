/*
 * Describes what the card flow shows. Error and Pending carry only data, and the form steps that
 * CardSession stores also implement this sealed interface.
 */
package com.norbedor.android.ui.paymentchannels.card

internal sealed interface CardStep {
    /**
     * An error was encountered during the payment process.
     *
     * @param message The error message to display.
     * @param isRecoverable Whether the error is recoverable by retrying.
     */
    data class Error(val message: String, val isRecoverable: Boolean = false) : CardStep

    /**
     * The transaction is pending.
     */
    data object Pending : CardStep
}
