/*
 * Drives a Material 3 SheetState by launching its suspending hide and expand calls in the supplied
 * scope, so callers don't need to suspend.
 */
package com.norbedor.android.ui.components.bottomsheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class BottomSheetDelegateImpl(
    private val state: SheetState,
    private val scope: CoroutineScope
) : BottomSheetDelegate {
    override fun hide() = scope.launch {
        state.hide()
    }

    /**
     * Show uses expand, which moves the sheet to its fully expanded state.
     */
    override fun show() = scope.launch {
        state.expand()
    }
}
