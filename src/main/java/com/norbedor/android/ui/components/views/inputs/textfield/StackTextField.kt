/*
 * An outlined text field built on BasicTextField with its own decoration. Focus is read from an
 * interaction source shared with the field and combined with emptiness into an InputPhase.
 * StackTextFieldTransition turns that phase into label progress, label color and placeholder
 * opacity. Inside the bordered row, the placeholder, the text and the label overlap in one box
 * between optional icons. Supporting text sits below, outside the outline. Every color comes from
 * StackTextFieldColors, chosen by the enabled, error and focus flags.
 */
package com.norbedor.android.ui.components.views.inputs.textfield

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.lerp
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.theme.PaystackTheme

/** Inset of the field's content from its outline, and of the supporting text from the sides. */
internal val textFieldPadding = 16.dp

/** Gap between the field's outline and the supporting text below it. */
internal val supportingTopPadding = 4.dp

/** Room the raised label takes above the text. */
private val RaisedLabelHeight = 16.dp

/**
 * Outlined single- or multi-line text field. A [label] rests inside the empty, unfocused field and
 * rises above the text on focus or once there is text; the [placeholder] shows only in an empty
 * field, and with a label only while it is focused. [supportingText] sits below the outline.
 */
@Composable
fun StackTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = PaystackTheme.typography.body.body16R,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    shape: Shape = StackTextFieldDefaults.shape,
    colors: StackTextFieldColors = StackTextFieldDefaults.colors(),
    // A label needs less padding above and below, as it takes the room of the raised label.
    contentPadding: PaddingValues = if (label == null) {
        // The default padding applies when there is no label.
        StackTextFieldDefaults.contentPadding()
    } else {
        // With a label, the padding is 8 dp at the top and bottom, because the raised label adds
        // its own room inside the field.
        StackTextFieldDefaults.contentPadding(top = 8.dp, bottom = 8.dp)
    },
) {
    // Remembered so that one source survives recomposition. The field reports focus into it, and
    // collectIsFocusedAsState reads focus back from it.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Focus wins over emptiness: a focused, empty field is Focused, not UnfocusedEmpty. The
    // placeholder spec animates between these three phases.
    val inputState = when {
        focused -> InputPhase.Focused
        value.isEmpty() -> InputPhase.UnfocusedEmpty
        else -> InputPhase.Unfocused
    }
    // A color set in textStyle wins. Only an unspecified color falls back to colors.textColor.
    val textColor = textStyle.color.takeOrElse { colors.textColor(enabled, isError, focused) }
    // The pair holds the resting and raised label styles. labelProgress 0 gives body16R, and 1
    // gives body12R.
    val labelStyles = PaystackTheme.typography.body.body16R to PaystackTheme.typography.body.body12R
    val supportingStyle = PaystackTheme.typography.body.body12R

    // If the colors define no selection colors, the ambient selection colors stay in force.
    CompositionLocalProvider(
        LocalTextSelectionColors provides (colors.selectionColors ?: LocalTextSelectionColors.current),
    ) {
        // The caller's modifier sizes the whole column, which includes the supporting text.
        Column(modifier = modifier) {
            // The minimum height is set on both the field and its decoration row, so the outline
            // keeps that height even when empty.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = StackTextFieldDefaults.minHeight),
                enabled = enabled,
                readOnly = readOnly,
                textStyle = textStyle.merge(TextStyle(color = textColor)),
                keyboardOptions = keyboardOptions,
                singleLine = singleLine,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                cursorBrush = SolidColor(colors.cursorColor(isError)),
            ) { innerTextField ->
                StackTextFieldTransition(
                    inputState = inputState,
                    contentColor = { phase ->
                        colors.labelColor(enabled, isError, phase == InputPhase.Focused)
                    },
                    showLabel = label != null,
                ) { labelProgress, labelColor, placeholderOpacity ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.containerColor, shape)
                            .border(
                                StackTextFieldDefaults.borderThickness,
                                colors.indicatorColor(enabled, isError, focused),
                                shape,
                            )
                            .defaultMinSize(minHeight = StackTextFieldDefaults.minHeight)
                            .padding(contentPadding),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The spacer is added only with an icon, so a field with no icon starts
                        // its text right at the padding.
                        if (leadingIcon != null) {
                            CompositionLocalProvider(LocalContentColor provides colors.leadingIconColor) {
                                leadingIcon()
                            }
                            Spacer(Modifier.width(PaystackTheme.dimensions.spacing.single))
                        }
                        // weight(1f) gives the text area the width left over after the icons.
                        Box(modifier = Modifier.weight(1f)) {
                            // The text moves down as the label rises, so the label stays on top.
                            Box(
                                modifier = Modifier.padding(
                                    top = if (label != null) RaisedLabelHeight * labelProgress else 0.dp,
                                ),
                            ) {
                                // The placeholder is composed only while the value is empty. Its
                                // visibility within that is set by placeholderOpacity.
                                if (placeholder != null && value.isEmpty()) {
                                    Box(modifier = Modifier.alpha(placeholderOpacity)) {
                                        ProvideTextStyle(textStyle.copy(color = colors.placeholderColor)) {
                                            placeholder()
                                        }
                                    }
                                }
                                // The text is drawn after the placeholder, so it sits on top of
                                // it.
                                innerTextField()
                            }
                            // The label is drawn last, at the box's top start. At rest it covers
                            // the empty text line. As it rises, the padding above moves the text
                            // down, for example 8 dp at labelProgress 0.5.
                            if (label != null) {
                                // lerp blends the font size and other style values between the two
                                // styles, in step with the label's rise.
                                val labelStyle = lerp(labelStyles.first, labelStyles.second, labelProgress)
                                ProvideTextStyle(labelStyle.copy(color = labelColor)) {
                                    label()
                                }
                            }
                        }
                        // The spacer comes before the trailing icon, mirroring the leading side.
                        if (trailingIcon != null) {
                            Spacer(Modifier.width(PaystackTheme.dimensions.spacing.single))
                            CompositionLocalProvider(LocalContentColor provides colors.trailingIconColor) {
                                trailingIcon()
                            }
                        }
                    }
                }
            }
            // The supporting text is placed outside the decoration row, so it sits under the
            // outline, not inside it.
            if (supportingText != null) {
                Box(modifier = Modifier.padding(StackTextFieldDefaults.supportingTextPadding())) {
                    // The color follows only isError, not focus or enabled.
                    ProvideTextStyle(supportingStyle.copy(color = colors.supportingTextColor(isError))) {
                        supportingText()
                    }
                }
            }
        }
    }
}
