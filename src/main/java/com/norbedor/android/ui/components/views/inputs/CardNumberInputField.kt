/*
 * Renders the card number entry. The caller holds the digits only; the field groups them for the
 * detected scheme through CardNumberFormatter and shows the scheme's logo at its end. Edits are
 * reduced to digits and dropped past maxLength. An error shows once the number is full length
 * and the caller says it is not valid.
 */
package com.norbedor.android.ui.components.views.inputs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.views.inputs.textfield.StackTextField
import com.norbedor.android.ui.components.views.inputs.validators.CardNumberFormatter
import com.norbedor.android.ui.components.views.inputs.validators.CardValidationUtils
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun CardNumberInputField(
    cardNumber: String,
    maxLength: Int,
    valid: Boolean,
    onCardNumberChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val cardType = CardValidationUtils.checkCardScheme(cardNumber)
    val isError = !valid && cardNumber.length >= maxLength
    val transformation = remember(cardType) {
        VisualTransformation { CardNumberFormatter.formatCardNumberByType(cardType, it) }
    }

    StackTextField(
        value = cardNumber,
        onValueChange = { typed ->
            val digits = typed.filter(Char::isDigit)
            if (digits.length <= maxLength) onCardNumberChanged(digits)
        },
        modifier = modifier,
        placeholder = { Text(text = stringResource(R.string.pstk_card_payment_card_number_placeholder)) },
        trailingIcon = {
            Image(
                painter = painterResource(cardType.logoRes),
                contentDescription = stringResource(cardType.nameRes),
                modifier = Modifier.width(PaystackTheme.dimensions.spacing.quad),
            )
        },
        supportingText = {
            if (isError) Text(text = stringResource(R.string.pstk_card_payment_card_number_error))
        },
        isError = isError,
        visualTransformation = transformation,
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
        singleLine = true,
    )
}
