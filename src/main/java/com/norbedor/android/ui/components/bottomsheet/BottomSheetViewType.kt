/*
 * Names which layout the sheet uses: initial, payment card or result.
 */
package com.norbedor.android.ui.components.bottomsheet

enum class BottomSheetViewType {
    INITIAL, PAYMENT_CARD, RESULT
}
