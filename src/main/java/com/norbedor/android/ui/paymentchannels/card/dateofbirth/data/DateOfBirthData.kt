/*
 * Carries the birthday exactly as the user typed it, as unparsed text.
 */
package com.norbedor.android.ui.paymentchannels.card.dateofbirth.data

internal class DateOfBirthData(val enteredBirthday: String)
