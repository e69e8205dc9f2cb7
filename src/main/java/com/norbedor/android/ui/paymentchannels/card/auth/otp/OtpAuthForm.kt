/*
 * Renders the OTP step of card payment authorization from an OtpStep, which owns all the state
 * while this form only reads it and sends user actions back. The step's state flow is collected
 * once, and every new value recomposes the instruction, the OTP field, the authorize button and
 * the resend area. Typing goes to onOtpChanged, the button to submit and the resend link to
 * requestResendOtp. Once resending is limited, the resend link gives way to a message and a cancel
 * action that calls the caller's onCancel.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.components.views.inputs.PrimaryTextInputField
import com.norbedor.android.ui.components.views.text.CountdownText
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.paymentchannels.card.OtpStep
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Entry point for the OTP form; the caller supplies the step and decides what cancelling means,
 * since this form never closes itself.
 */
@Composable
fun OtpAuthForm(
    step: OtpStep,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {

    // collectAsState subscribes to the step's state flow for as long as this composable is in the
    // composition, and the delegate always reads the latest emitted value.
    val state by step.state.collectAsState()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.pstk_ic_otp),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // An instruction carried in the state takes precedence, and the bundled string is used
        // only when that value is null.
        val instruction =
            state.instruction ?: stringResource(id = R.string.pstk_otp_instruction)
        PaymentTitleText(
            text = instruction,
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.triple),
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        // The field shows only state.otp, so text typed here appears only once onOtpChanged has
        // put it into the step's state; NumberPassword asks for a numeric keyboard with masked
        // input.
        PrimaryTextInputField(
            value = state.otp,
            onValueChange = step::onOtpChanged,
            label = stringResource(id = R.string.pstk_otp),
            placeholder = stringResource(id = R.string.pstk_otp_input_placeholder),
            keyboardType = KeyboardType.NumberPassword,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        // The step's isValid flag alone enables the button, and isSubmitting switches it to its
        // loading look while submit runs.
        PrimaryButton(
            buttonText = stringResource(id = R.string.pstk_card_payment_authorize_payment),
            onClick = step::submit,
            isEnabled = state.isValid(),
            isLoading = state.isSubmitting,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // The whole resend area is hidden while a submission is in flight, so no resend can be
        // requested at the same time as a submit.
        AnimatedVisibility(visible = !state.isSubmitting) {
            // A limited state takes priority over the countdown and resend flags, which are
            // ignored in that case.
            if (state.otpResendLimited)
                ResendOtpDisabled(onCancel = onCancel)
            else
                ResendOtpButton(
                    enableResendOtp = state.enableResendOtp,
                    resendDelay = state.otpResendDelayMillis,
                    onResendClick = step::requestResendOtp,
                )
        }
    }
}

/**
 * Shown once resending is limited, it leaves cancelling as the only way forward.
 */
@Composable
private fun ResendOtpDisabled(onCancel: () -> Unit) {

    Column(
        modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.quad),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.pstk_resend_otp_disabled_message),
            color = PaystackTheme.colors.primaryColors.navy03,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body14R,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        StackTextButton(
            text = stringResource(id = R.string.pstk_payment_action_cancel_text),
            onClick = onCancel,
        )
    }

}

/**
 * The countdown is shown only while the button is disabled, so onResendClick can only be reached
 * once enableResendOtp is true; both the flag and resendDelay come straight from the step's state.
 */
@Composable
private fun ResendOtpButton(
    enableResendOtp: Boolean,
    resendDelay: Long,
    onResendClick: () -> Unit,
) {
    StackTextButton(
        onClick = onResendClick,
        enabled = enableResendOtp,
    ) {
        if (!enableResendOtp)
            CountdownText(
                countDown = resendDelay,
                prefix = stringResource(R.string.pstk_otp_resend_countdown_prefix),
            )
        else
            Text(
                text = stringResource(R.string.pstk_resend_otp),
                color = PaystackTheme.colors.secondaryColors.stackGreen,
            )
    }
}
