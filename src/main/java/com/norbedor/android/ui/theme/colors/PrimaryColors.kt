/*
 * Keeps fourteen theme colors in Compose snapshot state, so a composable that reads one of them
 * recomposes when that color later changes. Setters are private, so values enter only through the
 * constructor or updateColorsFrom. copy builds a separate instance with chosen colors overridden
 * and leaves this one untouched. updateColorsFrom overwrites this instance in place, so every
 * holder of the same reference sees the new palette.
 */
package com.norbedor.android.ui.theme.colors

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * Constructor parameters only seed the state holders below and are not kept as plain properties.
 */
class PrimaryColors(
    stackBlue: Color,
    navy01: Color,
    navy02: Color,
    navy03: Color,
    navy04: Color,
    navy05: Color,
    navy06: Color,
    ceruleanBlue: Color,
    blue01: Color,
    blue02: Color,
    blue03: Color,
    blue04: Color,
    blue05: Color,
    blue06: Color,
) {
    /**
     * Each color has its own mutableStateOf, so reads are tracked per color, and under the default
     * structural policy, writing an equal value causes no recomposition.
     */
    var stackBlue by mutableStateOf(stackBlue)
        private set
    var navy01 by mutableStateOf(navy01)
        private set
    var navy02 by mutableStateOf(navy02)
        private set
    var navy03 by mutableStateOf(navy03)
        private set
    var navy04 by mutableStateOf(navy04)
        private set
    var navy05 by mutableStateOf(navy05)
        private set
    var navy06 by mutableStateOf(navy06)
        private set
    var ceruleanBlue by mutableStateOf(ceruleanBlue)
        private set
    var blue01 by mutableStateOf(blue01)
        private set
    var blue02 by mutableStateOf(blue02)
        private set
    var blue03 by mutableStateOf(blue03)
        private set
    var blue04 by mutableStateOf(blue04)
        private set
    var blue05 by mutableStateOf(blue05)
        private set
    var blue06 by mutableStateOf(blue06)
        private set

    // Any color not given keeps the current value of this instance.
    fun copy(
        stackBlue: Color = this.stackBlue,
        navy01: Color = this.navy01,
        navy02: Color = this.navy02,
        navy03: Color = this.navy03,
        navy04: Color = this.navy04,
        navy05: Color = this.navy05,
        navy06: Color = this.navy06,
        ceruleanBlue: Color = this.ceruleanBlue,
        blue01: Color = this.blue01,
        blue02: Color = this.blue02,
        blue03: Color = this.blue03,
        blue04: Color = this.blue04,
        blue05: Color = this.blue05,
        blue06: Color = this.blue06,
    ): PrimaryColors = PrimaryColors(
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

    /**
     * Copies all fourteen colors from other into this instance field by field. Because each field
     * is separate state, only readers of colors whose values differ are invalidated, and passing
     * this same instance changes nothing.
     */
    fun updateColorsFrom(other: PrimaryColors) {
        stackBlue = other.stackBlue
        navy01 = other.navy01
        navy02 = other.navy02
        navy03 = other.navy03
        navy04 = other.navy04
        navy05 = other.navy05
        navy06 = other.navy06
        ceruleanBlue = other.ceruleanBlue
        blue01 = other.blue01
        blue02 = other.blue02
        blue03 = other.blue03
        blue04 = other.blue04
        blue05 = other.blue05
        blue06 = other.blue06
    }
}
