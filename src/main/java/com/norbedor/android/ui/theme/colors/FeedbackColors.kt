/*
 * Holds twenty feedback colors in four ranked groups of five (error, warning, information,
 * success), each kept as Compose snapshot state. New instances come from the constructor or from
 * copy, which builds a separate object and leaves its source untouched. The setters are private,
 * so updateColorsFrom is the only way to change an existing instance. A holder can therefore keep
 * one long-lived instance and push another instance's values into it, and composables that read
 * individual colors see the change.
 */
package com.norbedor.android.ui.theme.colors

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

// Each color is backed by snapshot state so that updateColorsFrom triggers recomposition.
class FeedbackColors(
    error01: Color,
    error02: Color,
    error03: Color,
    error04: Color,
    error05: Color,
    warning01: Color,
    warning02: Color,
    warning03: Color,
    warning04: Color,
    warning05: Color,
    information01: Color,
    information02: Color,
    information03: Color,
    information04: Color,
    information05: Color,
    success01: Color,
    success02: Color,
    success03: Color,
    success04: Color,
    success05: Color,
) {
    /**
     * Each property delegates to its own mutableStateOf, seeded from the same-named constructor
     * parameter. Readers are therefore tracked per color rather than per object.
     */
    var error01 by mutableStateOf(error01)
        /**
         * Private setter: outside code can read but not assign, and within the class only
         * updateColorsFrom writes these properties.
         */
        private set
    var error02 by mutableStateOf(error02)
        private set
    var error03 by mutableStateOf(error03)
        private set
    var error04 by mutableStateOf(error04)
        private set
    var error05 by mutableStateOf(error05)
        private set
    var warning01 by mutableStateOf(warning01)
        private set
    var warning02 by mutableStateOf(warning02)
        private set
    var warning03 by mutableStateOf(warning03)
        private set
    var warning04 by mutableStateOf(warning04)
        private set
    var warning05 by mutableStateOf(warning05)
        private set
    var information01 by mutableStateOf(information01)
        private set
    var information02 by mutableStateOf(information02)
        private set
    var information03 by mutableStateOf(information03)
        private set
    var information04 by mutableStateOf(information04)
        private set
    var information05 by mutableStateOf(information05)
        private set
    var success01 by mutableStateOf(success01)
        private set
    var success02 by mutableStateOf(success02)
        private set
    var success03 by mutableStateOf(success03)
        private set
    var success04 by mutableStateOf(success04)
        private set
    var success05 by mutableStateOf(success05)
        private set

    /**
     * Every parameter defaults to the current value, so copy(error01 = c) returns a new instance
     * that differs only in error01. The new object has fresh state holders, so nothing reading
     * this instance is invalidated until the result is passed to updateColorsFrom.
     */
    fun copy(
        error01: Color = this.error01,
        error02: Color = this.error02,
        error03: Color = this.error03,
        error04: Color = this.error04,
        error05: Color = this.error05,
        warning01: Color = this.warning01,
        warning02: Color = this.warning02,
        warning03: Color = this.warning03,
        warning04: Color = this.warning04,
        warning05: Color = this.warning05,
        information01: Color = this.information01,
        information02: Color = this.information02,
        information03: Color = this.information03,
        information04: Color = this.information04,
        information05: Color = this.information05,
        success01: Color = this.success01,
        success02: Color = this.success02,
        success03: Color = this.success03,
        success04: Color = this.success04,
        success05: Color = this.success05,
    ): FeedbackColors = FeedbackColors(
        error01,
        error02,
        error03,
        error04,
        error05,
        warning01,
        warning02,
        warning03,
        warning04,
        warning05,
        information01,
        information02,
        information03,
        information04,
        information05,
        success01,
        success02,
        success03,
        success04,
        success05,
    )

    /**
     * Assigns all twenty colors from other into this instance's existing state holders, so readers
     * keep the same object and recompose only where a value changed. With mutableStateOf's default
     * structural equality, an equal value does not invalidate readers, and passing this itself
     * changes nothing.
     */
    fun updateColorsFrom(other: FeedbackColors) {
        error01 = other.error01
        error02 = other.error02
        error03 = other.error03
        error04 = other.error04
        error05 = other.error05
        warning01 = other.warning01
        warning02 = other.warning02
        warning03 = other.warning03
        warning04 = other.warning04
        warning05 = other.warning05
        information01 = other.information01
        information02 = other.information02
        information03 = other.information03
        information04 = other.information04
        information05 = other.information05
        success01 = other.success01
        success02 = other.success02
        success03 = other.success03
        success04 = other.success04
        // Any color property added to the class must also be assigned here, or it keeps its old
        // value after an update.
        success05 = other.success05
    }
}
