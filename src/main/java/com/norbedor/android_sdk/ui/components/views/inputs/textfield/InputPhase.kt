package com.norbedor.android_sdk.ui.components.views.inputs.textfield

/**
 * Defines the visual states of the text field components in our library
 */
enum class InputPhase {
    /**
     * UnfocusedEmpty is kept apart from Unfocused so an empty, unfocused field can be drawn
     * differently from one holding text.
     */
    Focused, UnfocusedEmpty, Unfocused
}
