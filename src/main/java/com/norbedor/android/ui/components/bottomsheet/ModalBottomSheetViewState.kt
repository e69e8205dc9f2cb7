/*
 * Bundles the sheet's content, view type and pending action, and its defaults set all three to
 * their initial values.
 */
package com.norbedor.android.ui.components.bottomsheet

data class ModalBottomSheetViewState(
    val bottomSheetContent: BottomSheetContent  = BottomSheetContent.InitialSheetContent,
    val bottomSheetViewType: BottomSheetViewType = BottomSheetViewType.INITIAL,
    val bottomSheetAction: BottomSheetActions  = BottomSheetActions.INITIAL
)
