/*
 * Shows a single-line labelled text field whose edits reach the caller only while they fit an
 * optional length limit, passing the caller's keyboard type and IME action through to
 * StackTextField.
 */
package com.norbedor.android.ui.components.views.inputs

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import com.norbedor.android.ui.components.views.inputs.textfield.StackTextField

/**
 * Holds no text state of its own: the field always shows the caller's text, so a rejected edit
 * leaves the display unchanged.
 */
@Composable
fun PrimaryTextInputField(
    text: String,
    onTextChanged: (String) -> Unit,
    label: String,
    placeholder: String,
    modifier: Modifier = Modifier,
    maxLength: Int? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Done
) {
    // The remembered filter lambda is rebuilt only when maxLength or onTextChanged changes.
    StackTextField(
        value = text,
        // Drops edits that would exceed maxLength, when one is set
        onValueChange = remember(maxLength, onTextChanged) {
            { updatedText: String ->
                if (maxLength == null || updatedText.length <= maxLength) {
                    // With maxLength 5, typing onto "hello" gives "hellox" (length 6), which is
                    // dropped, while pasting down to "hell" passes.
                    onTextChanged(updatedText)
                }
            }
        },
        label = {
            Text(label)
        },
        placeholder = {
            Text(placeholder)
        },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = keyboardType,
            imeAction = imeAction
        ),
        singleLine = true,
        modifier = modifier
    )
}
