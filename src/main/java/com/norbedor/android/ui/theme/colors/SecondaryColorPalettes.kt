/*
 * Builds light and dark secondary palettes. Every parameter defaults to a private constant, so a
 * caller can override single slots and keep the rest. Both builders share the stackGreen default
 * but use separate constants for green01 through green05.
 */
@file:JvmName("SecondaryColorsKt")

package com.norbedor.android.ui.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Used by both builders, so stackGreen is identical in light and dark palettes unless a caller
 * overrides it.
 */
private val stackGreenDefault = Color(0xFF3BB75E)
private val Green01 = Color(0xFF005017)
private val Green02 = Color(0xFF1D853A)
private val Green03 = Color(0xFF89D49E)
private val Green04 = Color(0xFFCDF4D7)
private val Green05 = Color(0xFFF3FBF4)
private val DarkGreen01 = Color(0xFFE8F8ED)
private val DarkGreen02 = Color(0xFF7FD99A)
private val DarkGreen03 = Color(0xFF3F8A57)
private val DarkGreen04 = Color(0xFF14361F)
private val DarkGreen05 = Color(0xFF0E2214)

fun lightSecondaryColors(
    stackGreen: Color = stackGreenDefault,
    green01: Color = Green01,
    green02: Color = Green02,
    green03: Color = Green03,
    green04: Color = Green04,
    green05: Color = Green05
) = SecondaryColors(
    stackGreen = stackGreen,
    green01 = green01,
    green02 = green02,
    green03 = green03,
    green04 = green04,
    green05 = green05
)

/**
 * The result has the same shape as the light palette, so either one can be swapped in where
 * SecondaryColors is expected.
 */
fun darkSecondaryColors(
    stackGreen: Color = stackGreenDefault,
    green01: Color = DarkGreen01,
    green02: Color = DarkGreen02,
    green03: Color = DarkGreen03,
    green04: Color = DarkGreen04,
    green05: Color = DarkGreen05
) = SecondaryColors(
    stackGreen = stackGreen,
    green01 = green01,
    green02 = green02,
    green03 = green03,
    green04 = green04,
    green05 = green05
)
