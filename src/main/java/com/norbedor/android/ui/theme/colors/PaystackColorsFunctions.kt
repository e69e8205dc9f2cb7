/*
 * Builds complete light or dark PaystackColors from the per-group factories, and provides a
 * composition local that defaults to the light set. The JvmName annotation fixes the JVM class
 * name for these top-level declarations.
 */
@file:JvmName("PaystackColorsKt")

package com.norbedor.android.ui.theme.colors

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * This is a static local, so providing a new value recomposes the whole subtree below the
 * provider. Readers with no provider get a fresh light palette.
 */
internal val LocalColors = staticCompositionLocalOf { lightColors() }

internal fun lightColors(
    primaryColors: PrimaryColors = lightPrimaryColors(),
    secondaryColors: SecondaryColors = lightSecondaryColors(),
    neutralColors: NeutralColors = lightNeutralColors(),
    feedbackColors: FeedbackColors = lightFeedbackColors(),
): PaystackColors {
    return PaystackColors(
        primaryColors = primaryColors,
        secondaryColors = secondaryColors,
        neutralColors = neutralColors,
        feedbackColors = feedbackColors,
    )
}

internal fun darkColors(
    primaryColors: PrimaryColors = darkPrimaryColors(),
    secondaryColors: SecondaryColors = darkSecondaryColors(),
    neutralColors: NeutralColors = darkNeutralColors(),
    feedbackColors: FeedbackColors = darkFeedbackColors(),
): PaystackColors {
    return PaystackColors(
        primaryColors = primaryColors,
        secondaryColors = secondaryColors,
        neutralColors = neutralColors,
        feedbackColors = feedbackColors,
    )
}
