/*
 * Models what the sheet displays: the payment and result variants carry a placeholder string, and
 * the initial one carries nothing.
 */
package com.norbedor.android.ui.components.bottomsheet

sealed class BottomSheetContent {
    data class PaymentContent(val placeHolder: String) : BottomSheetContent()

    data class ResultContent(val placeHolder: String) : BottomSheetContent()

    object InitialSheetContent : BottomSheetContent()
}
