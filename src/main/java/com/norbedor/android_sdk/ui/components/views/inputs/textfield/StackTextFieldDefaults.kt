/*
 * Collects the default sizes, colors, shape and paddings for the stack text field in one singleton
 * object. The color factory and the shape getter read composition locals and the theme, so they
 * only work inside composition and reflect whatever theme is current there. The two padding
 * builders and the size constants are plain values that can be read anywhere. Both padding
 * builders take their defaults from the shared textFieldPadding, so the content and the supporting
 * text line up on the left and right.
 */
package com.norbedor.android_sdk.ui.components.views.inputs.textfield

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.components.views.inputs.textfield.StackTextFieldColors
import com.norbedor.android.ui.components.views.inputs.textfield.supportingTopPadding
import com.norbedor.android.ui.components.views.inputs.textfield.textFieldPadding
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android_sdk.ui.theme.shapes

/**
 * Default values for our Stack TextField.
 */
object StackTextFieldDefaults {
    /**
     * Both sizes are plain Dp constants fixed at creation, so unlike colors and shape they need no
     * composition to read.
     */
    val MinHeight: Dp = 56.dp
    val BorderThickness: Dp = 1.dp

    /**
     * Each default is read at the call site from LocalContentColor, LocalTextSelectionColors or
     * the theme, so this must run in composition; passing an argument skips that lookup. The
     * focused cursor, indicator and label share one theme color, every error slot uses error02,
     * and a null selectionColors is passed through as is.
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
        errorSupportingTextColor: Color = PaystackTheme.colors.feedbackColors.error02
    ): StackTextFieldColors = StackTextFieldColors(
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
        errorSupportingTextColor = errorSupportingTextColor
    )

    /**
     * The getter is evaluated again on every read, so it always returns the shape of the theme in
     * effect at that point in composition.
     */
    val shape: Shape
        @Composable get() = PaystackTheme.shapes.textField

    /**
     * The default result is (textFieldPadding, supportingTopPadding, textFieldPadding, 0.dp),
     * which matches contentPadding on the sides and leaves no space below the supporting text.
     */
    internal fun supportingTextPadding(
        start: Dp = textFieldPadding,
        top: Dp = supportingTopPadding,
        end: Dp = textFieldPadding,
        bottom: Dp = 0.dp,
    ): PaddingValues {
        // PaddingValues takes its values by position as start, top, end, bottom, so these
        // arguments must stay in this order.
        return PaddingValues(start, top, end, bottom)
    }

    /**
     * All four sides default to textFieldPadding, so for example contentPadding(top = 0.dp)
     * removes only the top inset and keeps the other three.
     */
    fun contentPadding(
        start: Dp = textFieldPadding,
        top: Dp = textFieldPadding,
        end: Dp = textFieldPadding,
        bottom: Dp = textFieldPadding
    ): PaddingValues {
        return PaddingValues(start, top, end, bottom)
    }
}
