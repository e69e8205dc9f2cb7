/*
 * Animates a text field's label position, placeholder opacity and content colour between the three
 * InputPhase states. A single transition keyed on inputState drives all three values, so one phase
 * change starts them together. Each frame's current values go to the content lambda, which draws
 * the field. Label and colour always use a 150 ms tween, while placeholder timing depends on which
 * two phases the change runs between.
 */
package com.norbedor.android.ui.components.views.inputs.textfield

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color

/**
 * The placeholder's delayed fade-in uses 67 ms of delay plus 83 ms of fade, which also totals 150
 * ms, so it finishes together with the label.
 */
internal const val StackTextFieldAnimationDuration = 150
internal const val PlaceholderAnimationDuration = 83
internal const val PlaceholderAnimationDelayOrDuration = 67

@Composable
internal fun StackTextFieldTransition(
    inputState: InputPhase,
    contentColor: @Composable (InputPhase) -> Color,
    showLabel: Boolean,
    content: @Composable (
        labelProgress: Float,
        contentColor: Color,
        placeholderOpacity: Float,
    ) -> Unit,
) {
    // The label string only names this transition in Compose tooling.
    val transition = updateTransition(targetState = inputState, label = "TextFieldInputState")

    val labelProgress by transition.animateFloat(
        transitionSpec = {
            tween(durationMillis = StackTextFieldAnimationDuration)
        },
        label = "LabelProgress",
    ) { state ->
        when (state) {
            // The label is raised (1) whenever the field is focused or holds text, and rests (0)
            // only when it is unfocused and empty.
            InputPhase.Focused -> 1f
            InputPhase.UnfocusedEmpty -> 0f
            InputPhase.Unfocused -> 1f
        }
    }

    val placeholderOpacity by transition.animateFloat(
        transitionSpec = {
            when {
                // When showLabel is false, UnfocusedEmpty also targets 1, so this short fade-out
                // leaves the placeholder visible.
                InputPhase.Focused isTransitioningTo InputPhase.UnfocusedEmpty -> {
                    // Focused -> UnfocusedEmpty: short linear fade
                    tween(
                        durationMillis = PlaceholderAnimationDelayOrDuration,
                        easing = LinearEasing,
                    )
                }

                InputPhase.UnfocusedEmpty isTransitioningTo InputPhase.Focused -> {
                    // UnfocusedEmpty -> Focused: Wait, then fade in
                    tween(
                        delayMillis = PlaceholderAnimationDelayOrDuration,
                        durationMillis = PlaceholderAnimationDuration,
                        easing = LinearEasing,
                    )
                }

                // Fades in only without a label, since Unfocused targets 0 and UnfocusedEmpty
                // targets 0 when showLabel is true.
                InputPhase.Unfocused isTransitioningTo InputPhase.UnfocusedEmpty -> {
                    // Unfocused -> UnfocusedEmpty: Wait, then fade in (same as above)
                    tween(
                        delayMillis = PlaceholderAnimationDelayOrDuration,
                        durationMillis = PlaceholderAnimationDuration,
                        easing = LinearEasing,
                    )
                }

                else -> {
                    // Covers Focused to Unfocused and back, moving opacity between 1 and 0.
                    spring()
                }
            }
        },
        label = "PlaceholderOpacity",
    ) { state ->
        when (state) {
            InputPhase.Focused -> 1f
            // With a label, the resting label stands in for the placeholder, so the placeholder is
            // hidden.
            InputPhase.UnfocusedEmpty -> if (showLabel) 0f else 1f
            InputPhase.Unfocused -> 0f
        }
    }

    // contentColor is called with each target phase, so colour changes are tweened rather than
    // jumping.
    val labelContentColor by transition.animateColor(
        transitionSpec = {
            tween(
                durationMillis = StackTextFieldAnimationDuration,
            )
        },
        label = "LabelContentColor",
    ) { state ->
        contentColor(state)
    }

    content(labelProgress, labelContentColor, placeholderOpacity)
}
