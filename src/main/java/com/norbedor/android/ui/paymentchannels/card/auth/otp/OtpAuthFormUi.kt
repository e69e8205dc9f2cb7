/*
 * Renders the OTP authorization form for a card payment, driven entirely by the state that OtpStep
 * exposes. Each new state recomposes the form. Typed input goes back through step.onOtpChanged,
 * and the authorize button calls step.submit. Cancelling is left to the caller's onCancel, whose
 * button is hidden while a submission is in progress.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.otp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.components.views.inputs.PrimaryTextInputField
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.paymentchannels.card.OtpStep
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun OtpAuthForm(step: OtpStep, onCancel: () -> Unit, modifier: Modifier = Modifier) {
    // collectAsState keeps this composable subscribed to step.state, so every new OtpAuthState
    // from the step triggers a recomposition of the whole column.
    val state by step.state.collectAsState()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(id = R.drawable.pstk_ic_otp),
            contentDescription = null
        )
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // A non-null instruction from the state replaces the default pstk_otp_instruction text.
        PaymentTitleText(
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.triple),
            titleText = state.instruction
                           ?: stringResource(id = R.string.pstk_otp_instruction)
        )
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        // The field is controlled by state.otp, so typed characters only appear once onOtpChanged
        // produces a new state. NumberPassword asks for a numeric keyboard and masks the entered
        // code.
        PrimaryTextInputField(
            text = state.otp,
            onTextChanged = step::onOtpChanged,
            label = stringResource(id = R.string.pstk_otp),
            placeholder = stringResource(id = R.string.pstk_otp_input_placeholder),
            keyboardType = KeyboardType.NumberPassword,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        // The button stays disabled until the OTP is non-blank and shows its loading form while
        // isSubmitting is true.
        PrimaryButton(
            buttonText = stringResource(id = R.string.pstk_card_payment_authorize_payment),
            onClick = step::submit,
            isEnabled = state.isValid(),
            isLoading = state.isSubmitting
        )
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        // While isSubmitting is true, the cancel button animates out of view.
        AnimatedVisibility(visible = !state.isSubmitting) {
            StackTextButton(
                text = stringResource(id = R.string.pstk_payment_action_cancel_text),
                onClick = onCancel
            )
        }
    }
}
