/*
 * Maps the field's state flags to one colour per part. Text, indicator and label check enabled
 * first, then error, then focus. Cursor and supporting text look only at the error flag. Every
 * property is a val set at construction, so the same flags always give the same colour.
 */
package com.norbedor.android.ui.components.views.inputs.textfield

import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The colours of a [StackTextField] in each state; build one with [StackTextFieldDefaults.colors].
 * A null [selectionColors] keeps the selection colours already in scope.
 */
@Immutable
class StackTextFieldColors(
    val focusedTextColor: Color,
    val unfocusedTextColor: Color,
    val disabledTextColor: Color,
    val errorTextColor: Color,
    val containerColor: Color,
    val cursorColor: Color,
    val errorCursorColor: Color,
    val selectionColors: TextSelectionColors?,
    val focusedIndicatorColor: Color,
    val unfocusedIndicatorColor: Color,
    val disabledIndicatorColor: Color,
    val errorIndicatorColor: Color,
    val leadingIconColor: Color,
    val trailingIconColor: Color,
    val focusedLabelColor: Color,
    val unfocusedLabelColor: Color,
    val disabledLabelColor: Color,
    val errorLabelColor: Color,
    val placeholderColor: Color,
    val supportingTextColor: Color,
    val errorSupportingTextColor: Color,
) {
    // Disabled wins over error, and error over focus.
    internal fun textColor(enabled: Boolean, isError: Boolean, focused: Boolean): Color = when {
        !enabled -> disabledTextColor
        isError -> errorTextColor
        // Reached only when the field is enabled and not in error. For example, enabled=true,
        // isError=false and focused=true gives focusedTextColor.
        focused -> focusedTextColor
        else -> unfocusedTextColor
    }

    /**
     * Uses the same order of checks as textColor, so text and indicator switch on the same flag
     * combinations.
     */
    internal fun indicatorColor(enabled: Boolean, isError: Boolean, focused: Boolean): Color = when {
        !enabled -> disabledIndicatorColor
        isError -> errorIndicatorColor
        focused -> focusedIndicatorColor
        else -> unfocusedIndicatorColor
    }

    internal fun labelColor(enabled: Boolean, isError: Boolean, focused: Boolean): Color = when {
        !enabled -> disabledLabelColor
        isError -> errorLabelColor
        focused -> focusedLabelColor
        else -> unfocusedLabelColor
    }

    /**
     * The cursor has no disabled or focused variant; only the error flag chooses between the two
     * colours.
     */
    internal fun cursorColor(isError: Boolean): Color = if (isError) errorCursorColor else cursorColor

    /**
     * Error picks the error colour here even when the field is disabled, unlike text, indicator
     * and label.
     */
    internal fun supportingTextColor(isError: Boolean): Color =
        if (isError) errorSupportingTextColor else supportingTextColor
}
