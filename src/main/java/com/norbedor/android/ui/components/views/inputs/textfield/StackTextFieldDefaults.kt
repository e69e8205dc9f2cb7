/*
 * Supplies default styling for the stack text field: a composable color factory, a theme-derived
 * shape, fixed sizes, and padding builders. colors() must run inside a composition because its
 * defaults read LocalContentColor, LocalTextSelectionColors and PaystackTheme when it is called.
 * It passes each argument unchanged into StackTextFieldColors. The two padding functions are
 * plain, non-composable functions. Any side the caller leaves out is filled from textFieldPadding,
 * supportingTopPadding, or zero for the supporting text's bottom.
 */
package com.norbedor.android.ui.components.views.inputs.textfield

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.shapes

/**
 * Holds only defaults and keeps no mutable state. Callers override single colors by naming them;
 * for example, colors(cursorColor = Color.Red) keeps the other twenty parameters at their
 * defaults. The error cursor, indicator, label and supporting-text colors all default to
 * feedbackColors.error02, but errorTextColor follows LocalContentColor like the other text colors.
 * selectionColors is nullable, so callers may pass null explicitly.
 */
object StackTextFieldDefaults {
    /**
     * Creates a [StackTextFieldColors] that represents the default input text field colors used in a
     * [TextField].
     */
    @Composable
    fun colors(
        focusedTextColor: Color = LocalContentColor.current,
        unfocusedTextColor: Color = LocalContentColor.current,
        disabledTextColor: Color = LocalContentColor.current,
        errorTextColor: Color = LocalContentColor.current,
        containerColor: Color = Color.Transparent,
        cursorColor: Color = PaystackTheme.colors.secondaryColors.stackGreen,
        errorCursorColor: Color = PaystackTheme.colors.feedbackColors.error02,
        selectionColors: TextSelectionColors? = LocalTextSelectionColors.current,
        focusedIndicatorColor: Color = PaystackTheme.colors.secondaryColors.stackGreen,
        unfocusedIndicatorColor: Color = PaystackTheme.colors.primaryColors.navy05,
        disabledIndicatorColor: Color = PaystackTheme.colors.primaryColors.navy05,
        errorIndicatorColor: Color = PaystackTheme.colors.feedbackColors.error02,
        leadingIconColor: Color = LocalContentColor.current,
        trailingIconColor: Color = LocalContentColor.current,
        focusedLabelColor: Color = PaystackTheme.colors.secondaryColors.stackGreen,
        unfocusedLabelColor: Color = PaystackTheme.colors.primaryColors.navy02,
        disabledLabelColor: Color = PaystackTheme.colors.primaryColors.navy02,
        errorLabelColor: Color = PaystackTheme.colors.feedbackColors.error02,
        placeholderColor: Color = PaystackTheme.colors.primaryColors.navy04,
        supportingTextColor: Color = PaystackTheme.colors.primaryColors.navy02,
        errorSupportingTextColor: Color = PaystackTheme.colors.feedbackColors.error02,
    ): StackTextFieldColors =
        StackTextFieldColors(
            focusedTextColor = focusedTextColor,
            unfocusedTextColor = unfocusedTextColor,
            disabledTextColor = disabledTextColor,
            errorTextColor = errorTextColor,
            containerColor = containerColor,
            cursorColor = cursorColor,
            errorCursorColor = errorCursorColor,
            selectionColors = selectionColors,
            focusedIndicatorColor = focusedIndicatorColor,
            unfocusedIndicatorColor = unfocusedIndicatorColor,
            disabledIndicatorColor = disabledIndicatorColor,
            errorIndicatorColor = errorIndicatorColor,
            leadingIconColor = leadingIconColor,
            trailingIconColor = trailingIconColor,
            focusedLabelColor = focusedLabelColor,
            unfocusedLabelColor = unfocusedLabelColor,
            disabledLabelColor = disabledLabelColor,
            errorLabelColor = errorLabelColor,
            placeholderColor = placeholderColor,
            supportingTextColor = supportingTextColor,
            errorSupportingTextColor = errorSupportingTextColor,
        )

    /** Default shape */
    val shape: Shape
        /**
         * The getter is composable, so the shape is looked up from the current PaystackTheme on
         * every access rather than stored in the object. It can therefore only be read from within
         * a composition.
         */
        @Composable get() = PaystackTheme.shapes.textField

    /** Default border thickness of an indicator of a focused [TextField] */
    val borderThickness = 1.dp

    /**
     * Minimum field height, fixed at 56 dp. Like borderThickness, it does not depend on the theme,
     * unlike the shape and the default colors, which are resolved from PaystackTheme.
     */
    val minHeight = 56.dp

    /**
     * Creates an internal [PaddingValues] that represents the default padding used for the
     * supporting text of a [TextField].
     */
    internal fun supportingTextPadding(
        start: Dp = textFieldPadding,
        top: Dp = supportingTopPadding,
        end: Dp = textFieldPadding,
        bottom: Dp = 0.dp,
    ): PaddingValues =
        PaddingValues(
            start = start,
            top = top,
            end = end,
            bottom = bottom,
        )

    /**
     * Creates a [PaddingValues] that represents the default padding used in a [TextField] for
     * content.
     */
    fun contentPadding(
        start: Dp = textFieldPadding,
        top: Dp = textFieldPadding,
        end: Dp = textFieldPadding,
        bottom: Dp = textFieldPadding,
    ): PaddingValues =
        PaddingValues(
            start = start,
            top = top,
            end = end,
            bottom = bottom,
        )
}
