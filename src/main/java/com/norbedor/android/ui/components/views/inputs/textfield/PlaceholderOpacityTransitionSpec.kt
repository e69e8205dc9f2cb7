/*
 * Chooses how the placeholder's opacity animates for each segment between InputPhase values, so
 * the fade's timing depends on which two phases the field is moving between; the returned lambda
 * is evaluated in composable scope for every segment.
 */
package com.norbedor.android.ui.components.views.inputs.textfield

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

/**
 * Transition spec for the placeholder opacity between input phases.
 */
internal fun placeholderOpacityTransitionSpec(): @Composable Transition.Segment<InputPhase>.() -> FiniteAnimationSpec<Float> {
    return {
        when {
            // Losing focus with empty input starts the fade at once and uses the delay-or-duration
            // constant as its length.
            InputPhase.Focused isTransitioningTo InputPhase.UnfocusedEmpty -> {
                tween(
                    durationMillis = PlaceholderAnimationDelayOrDuration,
                    easing = LinearEasing
                )
            }
            // These two segments first wait that same constant, then fade linearly over
            // PlaceholderAnimationDuration.
            InputPhase.UnfocusedEmpty isTransitioningTo InputPhase.Focused ||
                InputPhase.Unfocused isTransitioningTo InputPhase.UnfocusedEmpty -> {
                tween(
                    delayMillis = PlaceholderAnimationDelayOrDuration,
                    durationMillis = PlaceholderAnimationDuration,
                    easing = LinearEasing
                )
            }
            else -> {
                // Every other pair of phases falls back to a default spring.
                spring()
            }
        }
    }
}
