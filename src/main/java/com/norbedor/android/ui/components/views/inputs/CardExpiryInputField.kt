/*
 * Renders a single-line card expiry date entry that keeps the caller's raw text to at most four
 * characters. A visual transformation shows that text through CardExpirationDateFormatter. An
 * error message and error state appear only once four characters are present and the caller says
 * the date is invalid. Each raw edit goes back to the caller through onDateTextChange, and the
 * caller feeds the result back as expiryInputValue.
 */
package com.norbedor.android.ui.components.views.inputs

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.views.inputs.textfield.StackTextField
import com.norbedor.android.ui.components.views.inputs.validators.CardExpirationDateFormatter
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * This is the length limit on the raw, unformatted text held by the caller, not on the formatted
 * text shown on screen.
 */
private const val DEFAULT_CARD_DATE_LENGTH = 4

/**
 * TextField Composable function for Card expiration date entry
 * Used to enter payment card details for payment
 * @param expiryInputValue current value of the card expiry value in the text input field
 * @param onDateTextChange callback function to be called after a value update
 */
@Composable
internal fun CardExpiryInputField(
    modifier: Modifier = Modifier,
    expiryInputValue: String,
    isCardExpiryValid: Boolean = false,
    onDateTextChange: (String) -> Unit
) {
    // Partial input never shows an error. "12" gives no error whatever isCardExpiryValid says,
    // while "1399" with isCardExpiryValid false gives one.
    val isError = !isCardExpiryValid && (expiryInputValue.length >= DEFAULT_CARD_DATE_LENGTH)

    val inputBodyFont = PaystackTheme.typography.body.body16R

    // keyboard used to access Card numbers
    val expiryKeyboardOption = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Number
    )

    // add placeholder text
    val placeholder: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.pstk_card_payment_expiry_date_field_placeholder),
        )
    }

    // transform the date text value to have the right format
    val cardExpiryDateTransformation = remember(onDateTextChange) {
        // The transformation is remembered with onDateTextChange as its key, so a new callback
        // produces a new transformation.
        VisualTransformation {
                // Each time Compose applies the transformation, the raw text is reported to the
                // caller again before the formatted display text is returned.
                enteredDate ->
            onDateTextChange(enteredDate.text)
            CardExpirationDateFormatter.formatEnteredCardDate(enteredDate)
        }
    }

    StackTextField(
        value = expiryInputValue,
        onValueChange = { updatedExpiryDateValue ->
            if (updatedExpiryDateValue.length <= DEFAULT_CARD_DATE_LENGTH) {
                // Any edit longer than four characters is ignored, so the previous value stays in
                // place.
                onDateTextChange(updatedExpiryDateValue)
            }
        },
        modifier = modifier,
        placeholder = placeholder,
        visualTransformation = cardExpiryDateTransformation,
        textStyle = inputBodyFont,
        supportingText = {
            if (isError) {
                // The supporting slot holds this message only in the error state and is empty
                // otherwise.
                Text(
                    text = stringResource(id = R.string.pstk_card_payment_card_expiry_error),
                )
            }
        },
        isError = isError,
        keyboardOptions = expiryKeyboardOption,
        singleLine = true,
    )
}
