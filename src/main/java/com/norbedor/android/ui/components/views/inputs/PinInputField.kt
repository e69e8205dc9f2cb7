/*
 * Renders the card PIN entry as a row of masked cells, one per digit. The caller holds the PIN;
 * edits are reduced to digits and dropped past the cell count. The cell after the last digit is
 * outlined as the current one.
 */
package com.norbedor.android.ui.components.views.inputs

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.pinInputFieldCellHeight
import com.norbedor.android.ui.theme.pinInputFieldCellWidth
import com.norbedor.android.ui.theme.shapes

private const val PIN_CELL_COUNT = 4
private const val PIN_MASK = "•"

@Composable
internal fun PinInputField(
    pinValue: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    BasicTextField(
        value = pinValue,
        onValueChange = { typed ->
            val digits = typed.filter(Char::isDigit)
            if (digits.length <= PIN_CELL_COUNT) onValueChange(digits)
        },
        modifier = modifier,
        singleLine = true,
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.NumberPassword),
        decorationBox = { innerTextField ->
            Box {
                // The real text stays in the layout but unseen; the cells draw the masked digits.
                Box(Modifier.size(1.dp).alpha(0f)) { innerTextField() }
                Row(horizontalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.double)) {
                    repeat(PIN_CELL_COUNT) { index -> PinCell(filled = index < pinValue.length, current = index == pinValue.length) }
                }
            }
        },
    )
}

@Composable
private fun PinCell(filled: Boolean, current: Boolean) {
    Box(
        modifier = Modifier
            .size(
                width = PaystackTheme.dimensions.pinInputFieldCellWidth,
                height = PaystackTheme.dimensions.pinInputFieldCellHeight,
            )
            .border(
                width = if (current) 2.dp else 1.dp,
                color = if (current) {
                    PaystackTheme.colors.secondaryColors.stackGreen
                } else {
                    PaystackTheme.colors.neutralColors.pinInputBorder
                },
                shape = PaystackTheme.shapes.textField,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (filled) PIN_MASK else "",
            style = PaystackTheme.typography.body.body16M,
            color = PaystackTheme.colors.primaryColors.stackBlue,
        )
    }
}
