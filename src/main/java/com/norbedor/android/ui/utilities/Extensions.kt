package com.norbedor.android.ui.utilities

/**
 * Extension functions
 * */

/**
 * Capitalises first letter of the receiver string
 *
 * @return capitalised string
 * */
fun String.capitaliseFirst(): String {
    val lowerCaseReceiver = lowercase()
    // An empty string has no first character, so it is returned unchanged.
    return if (lowerCaseReceiver.isNotEmpty()) {
        // All later letters are lowercased, so "hELLO" becomes "Hello".
        lowerCaseReceiver[0].titlecase() + lowerCaseReceiver.substring(1)
    } else {
        lowerCaseReceiver
    }
}
