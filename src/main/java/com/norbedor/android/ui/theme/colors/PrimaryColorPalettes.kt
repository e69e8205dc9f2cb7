/*
 * Defines private light and dark color constants and two factory functions that build a
 * PrimaryColors from them. Every factory parameter defaults to one of these constants, so a caller
 * names only the colors it wants to replace. For example, darkPrimaryColors(blue01 = c) keeps the
 * other thirteen dark defaults. The JvmName annotation fixes PrimaryColorsKt as the Java-visible
 * class that holds these top-level functions.
 */
@file:JvmName("PrimaryColorsKt")

package com.norbedor.android.ui.theme.colors

import androidx.compose.ui.graphics.Color

// Light Theme Colors
private val stackBlueDefault = Color(0xFF011B33)
private val Navy01 = Color(0xFF394956)
private val Navy02 = Color(0xFF596A7A)
private val Navy03 = Color(0xFF98A6AD)
private val Navy04 = Color(0xFFCCD1D6)
private val Navy05 = Color(0xFFE6E8EB)
private val Navy06 = Color(0xFFF5F6F7)
/**
 * CeruleanBlue has no dark counterpart, and both factories default ceruleanBlue to it.
 */
private val CeruleanBlue = Color(0xFF09A5DB)
private val Blue01 = Color(0xFF096A8B)
private val Blue02 = Color(0xFF61C5E8)
private val Blue03 = Color(0xFF9DDBF1)
private val Blue04 = Color(0xFFC6E8F7)
private val Blue05 = Color(0xFFEAF6FC)
private val Blue06 = Color(0xFFF5FBFE)

// Dark Theme Colors
private val DarkStackBlue = Color(0xFFF6F7FA)
/**
 * DarkNavy01 to DarkNavy04 hold the same values as light Navy05 down to Navy02, in reverse order.
 */
private val DarkNavy01 = Color(0xFFE6E8EB)
private val DarkNavy02 = Color(0xFFCCD1D6)
private val DarkNavy03 = Color(0xFF98A6AD)
private val DarkNavy04 = Color(0xFF596A7A)
private val DarkNavy05 = Color(0xFF343A40)
private val DarkNavy06 = Color(0xFF272B30)
/**
 * DarkBlue01 to DarkBlue03 likewise match light Blue04, Blue03 and Blue02.
 */
private val DarkBlue01 = Color(0xFFC6E8F7)
private val DarkBlue02 = Color(0xFF9DDBF1)
private val DarkBlue03 = Color(0xFF61C5E8)
private val DarkBlue04 = Color(0xFF0E4C63)
private val DarkBlue05 = Color(0xFF0B3244)
private val DarkBlue06 = Color(0xFF0A2735)

fun lightPrimaryColors(
    stackBlue: Color = stackBlueDefault,
    navy01: Color = Navy01,
    navy02: Color = Navy02,
    navy03: Color = Navy03,
    navy04: Color = Navy04,
    navy05: Color = Navy05,
    navy06: Color = Navy06,
    ceruleanBlue: Color = CeruleanBlue,
    blue01: Color = Blue01,
    blue02: Color = Blue02,
    blue03: Color = Blue03,
    blue04: Color = Blue04,
    blue05: Color = Blue05,
    blue06: Color = Blue06,
): PrimaryColors {
    // Arguments are passed by position in constructor order, and since every parameter is a Color,
    // swapping two would still compile.
    return PrimaryColors(
        stackBlue,
        navy01,
        navy02,
        navy03,
        navy04,
        navy05,
        navy06,
        ceruleanBlue,
        blue01,
        blue02,
        blue03,
        blue04,
        blue05,
        blue06,
    )
}

fun darkPrimaryColors(
    stackBlue: Color = DarkStackBlue,
    navy01: Color = DarkNavy01,
    navy02: Color = DarkNavy02,
    navy03: Color = DarkNavy03,
    navy04: Color = DarkNavy04,
    navy05: Color = DarkNavy05,
    navy06: Color = DarkNavy06,
    ceruleanBlue: Color = CeruleanBlue,
    blue01: Color = DarkBlue01,
    blue02: Color = DarkBlue02,
    blue03: Color = DarkBlue03,
    blue04: Color = DarkBlue04,
    blue05: Color = DarkBlue05,
    blue06: Color = DarkBlue06,
): PrimaryColors {
    // Uses the same positional order as the light factory, so each dark default lands in its
    // matching field.
    return PrimaryColors(
        stackBlue,
        navy01,
        navy02,
        navy03,
        navy04,
        navy05,
        navy06,
        ceruleanBlue,
        blue01,
        blue02,
        blue03,
        blue04,
        blue05,
        blue06,
    )
}
