/*
 * Renders the card PIN prompt for a PinStep. It collects the step's PIN and its submitting flag as
 * Compose state, so the screen recomposes whenever the step emits. An instruction is always shown,
 * then a crossfade switches between a loading indicator and the PIN input with a cancel button.
 * Typed input goes back to the step through onPinChanged, and cancel is passed to the caller.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.pin

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.components.progressbars.LoadingIndicator
import com.norbedor.android.ui.components.views.inputs.PinInputField
import com.norbedor.android.ui.paymentchannels.card.PinStep
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun PinForm(
    step: PinStep,
    modifier: Modifier = Modifier,
    onCancel: () -> Unit
) {
    // The field shows only this collected value, so a keystroke appears only after the step
    // updates its PIN.
    val pinValue by step.pin.collectAsState()
    // When this is true, the input area is replaced by the loading indicator.
    val isApiCallInProgress by step.isSubmittingPin.collectAsState()

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
        modifier = modifier
    ) {
        Text(
            text = stringResource(
                id = R.string.pstk_card_payment_pin_instruction
            ),
            style = PaystackTheme.typography.body.body16M,
            textAlign = TextAlign.Center,
            color = PaystackTheme.colors.primaryColors.stackBlue
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // Keyed on the submitting flag, so the input and cancel views fade out while a submission
        // is running and come back when it ends.
        Crossfade(
            targetState = isApiCallInProgress,
            label = "PinInputStateAnim"
        ) { isLoading ->
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (isLoading) {
                    LoadingIndicator(
                        modifier = Modifier.size(PaystackTheme.dimensions.spacing.triple),
                        color = PaystackTheme.colors.primaryColors.navy04
                    )
                } else {
                    PinInputField(
                        pinValue = pinValue,
                        onValueChange = remember(step) { step::onPinChanged }
                    )

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
                    // Placed in the not-loading branch, so the user cannot cancel during a
                    // submission.
                    StackTextButton(
                        text = stringResource(id = R.string.pstk_payment_action_cancel_text),
                        onClick = onCancel
                    )
                }
            }
        }
    }
}
