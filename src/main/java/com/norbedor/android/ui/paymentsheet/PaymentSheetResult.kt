package com.norbedor.android.ui.paymentsheet

import android.os.Parcelable
import com.norbedor.android.ui.models.PaymentCompletionDetails
import kotlinx.parcelize.Parcelize

/** The outcome the sheet hands back to the host. */
sealed class PaymentSheetResult : Parcelable {

    /** The payment went through. */
    @Parcelize
    data class Completed(val paymentCompletionDetails: PaymentCompletionDetails) : PaymentSheetResult()

    /** The payment could not be made; [reference] is the transaction's, when one is known. */
    @Parcelize
    data class Failed(val error: Throwable, val reference: String?) : PaymentSheetResult()

    /** The shopper closed the sheet without paying. */
    @Parcelize
    data object Cancelled : PaymentSheetResult()
}
