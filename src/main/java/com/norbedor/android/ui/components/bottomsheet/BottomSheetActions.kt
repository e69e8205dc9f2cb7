/*
 * Lists the commands a sheet state can carry: initial, hide or show.
 */
package com.norbedor.android.ui.components.bottomsheet

enum class BottomSheetActions {
    INITIAL, HIDE, SHOW
}
