/*
 * Renders a countdown as one line of text, with the caller's prefix in one color followed by an
 * mm:ss timer in another.
 */
package com.norbedor.android.ui.components.views.text

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.norbedor.android.ui.theme.PaystackTheme

import java.text.DecimalFormat
import java.text.NumberFormat

@Composable
internal fun CountdownText(
    timeMillis: Long,
    prefix: String,
    timerColor: Color = PaystackTheme.colors.secondaryColors.stackGreen,
    prefixColor: Color = LocalContentColor.current,
) {
    // The "00" pattern pads each part to two digits, so 5 becomes "05".
    val formatter: NumberFormat = DecimalFormat("00")
    // For 125000 ms, minutes are 125000 / 60000 = 2, shown as "02", and seconds are 125 % 60 = 5,
    // shown as "05", giving 02:05; the % 60 drops full hours.
    val min = formatter.format((timeMillis / (1000 * 60)) % 60)
    val sec = formatter.format((timeMillis / 1000) % 60)
    val annotatedString = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = prefixColor,
            ),
        ) {
            append(prefix)
        }
        withStyle(
            SpanStyle(
                color = timerColor,
            ),
        ) {
            // The leading space is needed because the prefix is appended exactly as given.
            append(" $min:$sec")
        }
    }

    Text(
        text = annotatedString,
    )
}
