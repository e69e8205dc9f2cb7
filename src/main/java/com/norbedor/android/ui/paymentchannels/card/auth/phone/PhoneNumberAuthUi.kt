/*
 * Renders the phone-number authentication form: an icon, an instruction title, a phone-keyboard
 * input and a send-OTP button, separated by themed spacers. The form reads the step's state flow
 * and sends edits and clicks back to the step, so the step owns all data and the UI only reflects
 * it. Each new state the step emits updates the field text, the button's enabled flag and its
 * loading indicator.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.phone

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.views.inputs.PrimaryTextInputField
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.paymentchannels.card.PhoneStep
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun PhoneNumberAuthForm(
    step: PhoneStep,
    modifier: Modifier = Modifier
) {
    // collectAsState subscribes to the step's flow, so every update recomposes this form with the
    // latest PhoneNumberAuthState.
    val state by step.state.collectAsState()

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.pstk_ic_phone_number),
            contentDescription = null
        )

        PaystackTheme.dimensions.spacing.apply {
            Spacer(modifier = Modifier.height(triple))
        }

        PaymentTitleText(
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.triple),
            titleText = stringResource(R.string.pstk_phone_number_auth_form_instruction)
        )

        PaystackTheme.dimensions.spacing.apply {
            Spacer(modifier = Modifier.height(double))
        }

        // The field shows only what the step holds, so typed text appears once
        // onPhoneNumberChanged updates the state.
        PrimaryTextInputField(
            text = state.phoneNumber,
            onTextChanged = step::onPhoneNumberChanged,
            label = stringResource(R.string.pstk_phone_number_label),
            placeholder = stringResource(R.string.pstk_phone_number_input_placeholder),
            modifier = Modifier.fillMaxWidth(),
            keyboardType = KeyboardType.Phone
        )

        PaystackTheme.dimensions.spacing.apply {
            Spacer(modifier = Modifier.height(double))
        }

        // The button stays disabled until the number has at least ten characters, so nine
        // characters keep it off; isLoading shows the submission in progress.
        PrimaryButton(
            buttonText = stringResource(R.string.pstk_send_otp),
            onClick = step::submit,
            isEnabled = state.isValid(),
            isLoading = state.isSubmitting
        )
    }
}
