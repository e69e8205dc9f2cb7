/*
 * Lists the three input states a text field can be in: focused, unfocused and empty, or unfocused.
 */
package com.norbedor.android.ui.components.views.inputs.textfield

internal enum class InputPhase {
    Focused, UnfocusedEmpty, Unfocused
}
