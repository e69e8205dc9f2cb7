/*
 * Turns raw card digits into spaced display text for a Compose visual transformation.
 * formatCardNumberByType picks a grouping from the CardType. Each branch builds the spaced string
 * together with an OffsetMapping, so the cursor moves correctly between raw and displayed
 * positions. Each mapping must agree with the string built beside it, or Compose gets offsets that
 * point at the wrong character.
 */
package com.norbedor.android.ui.components.views.inputs.validators

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText

/**
 * Utility for formatting credit card numbers with proper spacing and separators.
 * Formats card numbers according to their scheme (Amex, Verve, others).
 */
object CardNumberFormatter {

    fun formatCardNumberByType(
        cardType: CardType,
        cardNumber: AnnotatedString
    ): TransformedText {
        val number = cardNumber.text

        // AMEX and VERVE have their own groupings. Every other type, UNKNOWN included, falls to
        // the four-digit grouping.
        return when (cardType) {
            CardType.AMEX -> formatAmexCardNumbers(number)
            CardType.VERVE -> formatVerveCardNumbers(number)
            else -> formatOtherCreditCards(number)
        }
    }

    private fun formatAmexCardNumbers(cardNumber: String): TransformedText {
        // Amex keeps at most 15 digits and groups them 4-6-5, so "378282246310005" shows as "3782
        // 822463 10005", 17 characters.
        val filteredCardNumber = if (cardNumber.length <= 15) cardNumber
        else cardNumber.substring(0..14)

        var out = ""
        for (index in filteredCardNumber.indices) {
            out += filteredCardNumber[index]
            when (index) {
                3, 9 -> out += " "
                14 -> {
                    continue
                }
            }
        }

        val amexCardOffsetTranslator = object : OffsetMapping {

            override fun originalToTransformed(offset: Int): Int {
                if (offset <= 3) return offset
                // Raw offsets 4-9 shift by one for the first space and 10-15 by two. Anything past
                // 15 pins to 17.
                if (offset <= 9) return offset + 1
                if (offset <= 15) return offset + 2
                return 17
            }

            override fun transformedToOriginal(offset: Int): Int {
                if (offset <= 4) return offset
                if (offset <= 11) return offset - 1
                if (offset <= 17) return offset - 2
                return 15
            }
        }

        return TransformedText(AnnotatedString(out), amexCardOffsetTranslator)
    }

    private fun formatVerveCardNumbers(cardNumber: String): TransformedText {
        val filteredCardNumber = if (cardNumber.length > 19) cardNumber.substring(0..18)
        else cardNumber

        var out = ""
        // Digits are grouped in fives: a space follows raw indexes 4, 9 and 14. Nineteen digits
        // therefore show as 5-5-5-4 in 22 characters.
        for (index in filteredCardNumber.indices) {
            out += filteredCardNumber[index]
            if (index != 18) {
                if (index % 5 == 4) out += " "
            }
        }

        val verveCardOffsetTranslator = object : OffsetMapping {

            override fun originalToTransformed(offset: Int): Int {
                // Each completed group of five pushes later offsets one further right, so raw 7
                // maps to 8 and raw 12 maps to 14.
                if (offset <= 4) return offset
                if (offset <= 9) return offset + 1
                if (offset <= 14) return offset + 2
                if (offset <= 19) return offset + 3
                return 22
            }

            override fun transformedToOriginal(offset: Int): Int {
                if (offset <= 5) return offset
                if (offset <= 11) return offset - 1
                if (offset <= 17) return offset - 2
                if (offset <= 22) return offset - 3
                return 19
            }
        }


        return TransformedText(AnnotatedString(out), verveCardOffsetTranslator)
    }


    private fun formatOtherCreditCards(cardNumber: String): TransformedText {
        val filteredCardNumber = if (cardNumber.length <= 19) cardNumber
        else cardNumber.substring(0..18)
        var out = ""
        // maxIndex stops a group that ends the input from getting a trailing space, so 16 digits
        // show as 19 characters.
        val maxIndex = filteredCardNumber.length - 1

        for (index in filteredCardNumber.indices) {
            out += filteredCardNumber[index]
            if (index % 4 == 3 && index != maxIndex) out += " "
        }

        // A space follows every fourth digit except the last one
        val creditCardOffsetTranslator = object : OffsetMapping {

            override fun originalToTransformed(offset: Int): Int {
                // One space is counted per full group of four before the cursor. Raw 8 gives 8 +
                // 7/4 = 9, right after "5678", and raw 9 gives 9 + 2 = 11.
                val transformed = offset + (if (offset > 0) (offset - 1) / 4 else 0)
                // coerceIn keeps the result inside the displayed text, so offsets past the end
                // land on its last position.
                return transformed.coerceIn(0, out.length)
            }

            override fun transformedToOriginal(offset: Int): Int {
                // Every five displayed characters hold four digits and one space, so displayed 10
                // gives 10 - 2 = 8.
                val original = offset - offset / 5
                return original.coerceIn(0, filteredCardNumber.length)
            }
        }

        return TransformedText(AnnotatedString(out), creditCardOffsetTranslator)
    }

}
