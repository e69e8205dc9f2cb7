/*
 * Holds six secondary theme colors as Compose snapshot state, so composables that read a color
 * recompose when it changes. Outside code cannot set a color directly and cannot build an
 * instance, because the setters are private and the constructor is internal. Colors change only
 * through updateColorsFrom, which overwrites every slot in place. copy instead returns a new,
 * independent instance with the chosen slots replaced.
 */
package com.norbedor.android.ui.theme.colors

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

class SecondaryColors internal constructor(
    stackGreen: Color,
    green01: Color,
    green02: Color,
    green03: Color,
    green04: Color,
    green05: Color
) {
    var stackGreen by mutableStateOf(stackGreen)
        private set

    var green01 by mutableStateOf(green01)
        private set

    var green02 by mutableStateOf(green02)
        private set

    var green03 by mutableStateOf(green03)
        private set

    var green04 by mutableStateOf(green04)
        private set

    var green05 by mutableStateOf(green05)
        private set

    fun copy(
        stackGreen: Color = this.stackGreen,
        green01: Color = this.green01,
        green02: Color = this.green02,
        green03: Color = this.green03,
        green04: Color = this.green04,
        green05: Color = this.green05
    ): SecondaryColors = SecondaryColors(
        stackGreen = stackGreen,
        green01 = green01,
        green02 = green02,
        green03 = green03,
        green04 = green04,
        green05 = green05
    )

    /**
     * Each assignment is a separate state write, so readers of any slot that changed are
     * invalidated while the instance itself stays the same object.
     */
    fun updateColorsFrom(other: SecondaryColors) {
        stackGreen = other.stackGreen
        green01 = other.green01
        green02 = other.green02
        green03 = other.green03
        green04 = other.green04
        green05 = other.green05
    }
}
