/*
 * Models each screen state of a mobile money payment as a sealed hierarchy, so a when over it can
 * cover every case. Singleton objects carry no data. Data classes carry what their screen shows,
 * such as instruction text and timings for InProgress or paybill and account numbers for
 * ShowOfflineDetails. Nothing here enforces an order of states.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney

/**
 * Subtypes can only be declared in this file. Loading's message defaults to null and
 * OfflineError's isStatusRequery defaults to false, so both can be built from their required
 * arguments alone. InProgress timings are plain Int milliseconds with no range checks.
 */
sealed class MobileMoneyPaymentState {
    /**
     * The initial state where the user is asked to enter their phone number.
     */
    object EnterNumber : MobileMoneyPaymentState()

    /**
     * The state shown while a payment is in progress.
     * @param instruction The instruction text to display to the user.
     * @param phoneNumber The user's phone number.
     * @param requeryDelayMs The requery delay in milliseconds.
     * @param timeLeftMs The remaining time in milliseconds.
     */
    data class InProgress(
        val instruction: String,
        val phoneNumber: String,
        val requeryDelayMs: Int,
        val timeLeftMs: Int
    ) : MobileMoneyPaymentState()

    /**
     * The state shown while the payment is being verified.
     */
    object VerifyingPayment : MobileMoneyPaymentState()

    /**
     * The state shown when an error occurs.
     * @param message The error message to display to the user.
     */
    data class Error(val message: String) : MobileMoneyPaymentState()

    /**
     * A state to indicate a general loading or processing operation.
     * Can optionally display a message.
     */
    data class Loading(val message: String? = null) : MobileMoneyPaymentState()

    /**
     * State to show the offline payment details.
     */
    data class ShowOfflineDetails(
        val amount: String,
        val paybillNumber: String,
        val accountNumber: String
    ) : MobileMoneyPaymentState()

    /**
     * State to show the Lipa offline payment steps.
     */
    object ShowPayWithLipaSteps : MobileMoneyPaymentState()

    /**
     * A state to indicate an offline payment error.
     * @param message The error message to display to the user.
     */
    data class OfflineError(val message: String, val isStatusRequery: Boolean = false) :
        MobileMoneyPaymentState()
}
