/*
 * Hides or shows a sheet, and each call returns the launched coroutine Job.
 */
package com.norbedor.android.ui.components.bottomsheet

import kotlinx.coroutines.Job

interface BottomSheetDelegate {
    fun hide(): Job
    fun show(): Job
}
