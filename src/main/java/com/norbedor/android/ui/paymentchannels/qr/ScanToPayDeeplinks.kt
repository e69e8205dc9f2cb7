/*
 * Holds the link prefixes that ScanToPayApp entries choose from, and the extension that
 * percent-encodes QR text for those links.
 */
package com.norbedor.android.ui.paymentchannels.qr

/**
 * The prefix ends with "urlencodedqr=", so the encoded code is appended as a query value.
 */
internal const val FnbDeeplinkPrefix =
    "https://www.online.fnb.co.za/banking/mobileservices?" +
            "codetype=masterpassdeeplink&urlencodedqr="

internal const val NedbankDeeplinkPrefix = "nedbank://masterpass.oltio.co.za/"

internal const val GenericDeeplinkPrefix = "masterpass.app.scheme://masterpass.oltio.co.za/"

/** Characters that JavaScript's `encodeURIComponent` leaves unescaped. */
private const val UriComponentUnreserved =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.!~*'()"

/**
 * Percent-encodes the UTF-8 bytes of this string, leaving
 * [UriComponentUnreserved] characters as they are.
 */
fun String.encodeUriComponent(): String =
    toByteArray(Charsets.UTF_8).joinToString(separator = "") { byte ->
        val character = byte.toInt().toChar()
        // Each UTF-8 byte is checked separately; bytes of 0x80 and above turn negative and map
        // outside the set, so "é" becomes "%C3%A9".
        if (character in UriComponentUnreserved) {
            character.toString()
        } else {
            "%%%02X".format(byte)
        }
    }
