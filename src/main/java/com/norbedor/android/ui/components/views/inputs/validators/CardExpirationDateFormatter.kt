/*
 * Formats card expiry input as MM/YY for a Compose text field. The String overload splits any text
 * into two-character chunks joined by slashes. The AnnotatedString overload returns a
 * TransformedText that shows at most four typed characters, with a slash after the second, and
 * maps cursor offsets across that slash.
 */
package com.norbedor.android.ui.components.views.inputs.validators

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText

object CardExpirationDateFormatter {
    fun formatEnteredCardDate(
        dateText: String
    ):String {
        return dateText.chunked(2).joinToString("/")
    }

    fun formatEnteredCardDate(dateText: AnnotatedString): TransformedText = makeCardExpiryTextFilter(dateText)

    private fun makeCardExpiryTextFilter(dateText: AnnotatedString): TransformedText {
        // Only the first four raw characters are shown, so "12345" renders as "12/34".
        val trimmed = if (dateText.text.length > 4) dateText.text.substring(0..3) else dateText.text
        var out = ""
        for (i in trimmed.indices) {
            out += dateText[i]
            if (i == 1) out += "/"
        }
        val dateTextOffsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                // Raw offsets 0-1 stay put and 2-4 move one right past the slash, so raw 3 becomes
                // 4. Anything larger pins to 5, the full display length.
                if (offset <= 1) return offset
                if (offset <= 3) return offset + 1
                if (offset <= 4) return offset + 1
                return 5
            }
            override fun transformedToOriginal(offset: Int): Int {
                if (offset <= 2) return offset
                if (offset <= 5) return offset - 1
                return 4
            }
        }
        return TransformedText(AnnotatedString(out), dateTextOffsetMapping)
    }
}
