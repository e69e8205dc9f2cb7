/*
 * Renders a single-line CVV entry that masks each typed character and offers a number-password
 * keyboard, with a CVV icon in front and a lock icon behind. The caller owns the text: edits are
 * passed up through onTextChange, and the field only changes when the caller supplies a new
 * inputCVVText.
 */
package com.norbedor.android.ui.components.views.inputs

import androidx.compose.foundation.Image
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.views.inputs.textfield.StackTextField

@Composable
internal fun CVVInputField(
    modifier: Modifier = Modifier,
    inputCVVText: String,
    maxInputLength: Int,
    onTextChange: (String) -> Unit
) {
    // The NumberPassword keyboard offers only digits and tells the system the input is secret.
    val cvvKeyboardOption = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.NumberPassword
    )

    // password transformation for the input field
    val transformation = PasswordVisualTransformation()

    /**
     * Input change event handler
     */
    val onChange: (String) -> Unit = { cvvValue ->
        if (cvvValue.length <= maxInputLength) {
            // An edit longer than maxInputLength is dropped without any callback, so the field
            // keeps its previous value. For example, with maxInputLength 3, typing onto "123"
            // still shows "123", and a longer paste is rejected whole.
            onTextChange(cvvValue)
        }
    }

    StackTextField(
        value = inputCVVText,
        onValueChange = onChange,
        modifier = modifier,
        visualTransformation = transformation,
        keyboardOptions = cvvKeyboardOption,
        singleLine = true,
        leadingIcon = {
            Image(
                painter = painterResource(id = R.drawable.pstk_cvv_icon),
                contentDescription = null,
            )
        },
        trailingIcon = {
            Image(
                painter = painterResource(id = R.drawable.pstk_lock_icon),
                contentDescription = null,
            )
        },
    )
}
