/*
 * Holds a theme's four colour groups in Compose state, so composables that read a group are
 * tracked by the snapshot system. Groups are only ever assigned by the constructor, and
 * updateColorsFrom changes them in place through each group's own updateColorsFrom, so the group
 * objects stay the same.
 */
package com.norbedor.android.ui.theme.colors

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class PaystackColors(
    primaryColors: PrimaryColors,
    secondaryColors: SecondaryColors,
    neutralColors: NeutralColors,
    feedbackColors: FeedbackColors,
) {

    var primaryColors by mutableStateOf(primaryColors)
        private set

    var secondaryColors by mutableStateOf(secondaryColors)
        private set

    var neutralColors by mutableStateOf(neutralColors)
        private set

    var feedbackColors by mutableStateOf(feedbackColors)
        private set

    // Omitted groups default to fresh copies so the new instance shares no state with this one
    fun copy(
        primaryColors: PrimaryColors = this.primaryColors.copy(),
        secondaryColors: SecondaryColors = this.secondaryColors.copy(),
        neutralColors: NeutralColors = this.neutralColors.copy(),
        feedbackColors: FeedbackColors = this.feedbackColors.copy(),
    ): PaystackColors {
        // Groups passed in by the caller are used as they are, so passing an existing group shares
        // it with this instance.
        return PaystackColors(
            primaryColors = primaryColors,
            secondaryColors = secondaryColors,
            neutralColors = neutralColors,
            feedbackColors = feedbackColors,
        )
    }

    /**
     * This copies other group by group. It only reads other, and the group references held here
     * are never reassigned.
     */
    fun updateColorsFrom(other: PaystackColors) {
        primaryColors.updateColorsFrom(other.primaryColors)
        secondaryColors.updateColorsFrom(other.secondaryColors)
        neutralColors.updateColorsFrom(other.neutralColors)
        feedbackColors.updateColorsFrom(other.feedbackColors)
    }
}
