/*
 * Lists the card schemes the UI recognises. For each one it gives the logo and name resources and
 * the longest card number and CVV allowed. The logo and name properties name every constant
 * without an else branch, so adding a new type will not compile until both resources are supplied.
 */
package com.norbedor.android.ui.components.views.inputs.validators

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.norbedor.android.ui.R

/**
 * Enum representing supported card types
 */
enum class CardType {
    VISA,
    MASTERCARD,
    MAESTRO,
    AMEX,
    JCB,
    DINERS_CLUB,
    DISCOVER,
    VERVE,
    /**
     * UNKNOWN is what checkCardScheme returns when no pattern matches.
     */
    UNKNOWN;

    /**
     * Get the drawable resource ID for this card type
     */
    @get:DrawableRes
    val logoRes: Int
        get() = when (this) {
            VISA -> R.drawable.pstk_visa
            AMEX -> R.drawable.pstk_amex
            DINERS_CLUB -> R.drawable.pstk_diners
            JCB -> R.drawable.pstk_jcb
            DISCOVER -> R.drawable.pstk_discover
            MAESTRO -> R.drawable.pstk_maestro
            MASTERCARD -> R.drawable.pstk_mastercard
            VERVE -> R.drawable.pstk_verve
            UNKNOWN -> R.drawable.pstk_unknown
        }

    /**
     * Get the string resource ID for this card type name
     */
    @get:StringRes
    val nameRes: Int
        get() = when (this) {
            VISA -> R.string.pstk_card_scheme_visa
            AMEX -> R.string.pstk_card_scheme_amex
            DINERS_CLUB -> R.string.pstk_card_scheme_diners
            JCB -> R.string.pstk_card_scheme_jcb
            DISCOVER -> R.string.pstk_card_scheme_discover
            MAESTRO -> R.string.pstk_card_scheme_maestro
            MASTERCARD -> R.string.pstk_card_scheme_mastercard
            VERVE -> R.string.pstk_card_scheme_verve
            UNKNOWN -> R.string.pstk_unknown
        }

    /**
     * Get the maximum card number length for this card type
     */
    val maxPanLength: Int
        get() = when (this) {
            // These limits repeat CardValidationUtils.getCardNumberLength, so the two must be
            // changed together. UNKNOWN allows 20 digits, the most of any type.
            AMEX -> 15
            DINERS_CLUB -> 14
            JCB, MAESTRO, VERVE -> 19
            UNKNOWN -> 20
            else -> 16
        }

    /**
     * Get the maximum CVV length for this card type
     */
    val maxCvvLength: Int
        get() = when (this) {
            // Only AMEX takes a four-digit CVV. Every other type, UNKNOWN included, takes three.
            AMEX -> 4
            else -> 3
        }
}
