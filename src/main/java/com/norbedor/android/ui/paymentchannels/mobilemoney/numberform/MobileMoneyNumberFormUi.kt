/*
 * Renders the mobile money phone-number step as a stateless form: every shown value is read from
 * MobileMoneyNumberFormState, and every user action is handed back through callbacks.
 * MobileMoneyNumberFormUi forwards its arguments unchanged to MobileMoneyNumberForm. That form
 * picks the instruction text from the provider key and the flag and placeholder from the country,
 * then lays out a centred column. The only state held here is a remembered focus requester, which
 * puts the cursor in the phone field when the form first appears.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.numberform

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbedor.android.core.api.models.MobileMoneyChannelOption
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.components.views.inputs.PrimaryDropDownMenu
import com.norbedor.android.ui.components.views.inputs.textfield.StackTextField
import com.norbedor.android.ui.theme.PaystackTheme
import java.util.Locale

@Composable
internal fun MobileMoneyNumberFormUi(
    state: MobileMoneyNumberFormState,
    onPhoneNumberChanged: (String) -> Unit,
    onProviderSelected: (Int) -> Unit,
    onPayOnline: () -> Unit,
    onSwitchToOffline: () -> Unit,
    supportsOfflinePayment: Boolean,
    modifier: Modifier = Modifier,
) {
    // Passes every argument through untouched, so both entry points behave identically for the
    // same state and callbacks.
    MobileMoneyNumberForm(
        state = state,
        onPhoneNumberChanged = onPhoneNumberChanged,
        onProviderSelected = onProviderSelected,
        onPayOnline = onPayOnline,
        onSwitchToOffline = onSwitchToOffline,
        supportsOfflinePayment = supportsOfflinePayment,
        modifier = modifier,
    )
}

@Composable
internal fun MobileMoneyNumberForm(
    state: MobileMoneyNumberFormState,
    onPhoneNumberChanged: (String) -> Unit,
    onProviderSelected: (Int) -> Unit,
    onPayOnline: () -> Unit,
    onSwitchToOffline: () -> Unit,
    supportsOfflinePayment: Boolean,
    modifier: Modifier = Modifier,
) {
    // The instruction depends only on providerKey; the phone field below depends only on country,
    // so the two can disagree if the state pairs them oddly.
    val instructionRes = when {
        // The nullable String equals extension returns false for a null key, so a null or any
        // other key falls to the M-Pesa instruction; for example "mpesa" gives the M-Pesa text,
        // and "atl_ke" gives the Airtel text.
        state.providerKey.equals("ATL_KE", ignoreCase = true) ->
            R.string.pstk_airtel_phone_number_instruction
        else -> R.string.pstk_mpesa_phone_number_instruction
    }
    // Locale.ROOT keeps the uppercasing independent of the device language; "gh" becomes "GH",
    // while null or any code other than GH gets the Kenyan flag, description and placeholder.
    val phoneFieldData = when (state.country?.uppercase(Locale.ROOT)) {
        "GH" -> CountryPhoneField(
            flagRes = R.drawable.pstk_ic_flag_gh_24dp,
            flagDescriptionRes = R.string.pstk_ghanaian_flag_description,
            placeholderRes = R.string.pstk_phone_number_placeholder_gh,
        )

        else -> CountryPhoneField(
            flagRes = R.drawable.pstk_ic_flag_ke_24dp,
            flagDescriptionRes = R.string.pstk_kenyan_flag_description,
            placeholderRes = R.string.pstk_phone_number_placeholder_ke,
        )
    }

    // May be null, which is why it is called with a safe call in the pay handler.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered so recompositions reuse one requester; the effect and the text field modifier
    // must refer to the same object for the focus request to land.
    val phoneNumberFocusRequester = remember { FocusRequester() }
    // Focus the phone number field once when the form is first shown
    LaunchedEffect(Unit) {
        // The effect starts after the first composition, when the text field below already carries
        // this requester's modifier.
        phoneNumberFocusRequester.requestFocus()
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(instructionRes),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PaystackTheme.dimensions.spacing.triple),
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // The dropdown appears only when the state asks for it, so a single-provider flow goes
        // straight to the phone field.
        if (state.showProviderDropdown) {
            // Shows each option's value as its label, and reports the user's choice back as an Int
            // through onProviderSelected; the highlighted entry comes from selectedProviderIndex.
            PrimaryDropDownMenu(
                menuItems = state.providers.map { it.value },
                onItemSelected = onProviderSelected,
                modifier = Modifier.fillMaxWidth(),
                selectedItemIndex = state.selectedProviderIndex,
                label = stringResource(R.string.pstk_mobile_money_provider_label),
            )
            Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        }

        // The field shows whatever state.phoneNumber holds; typed text only appears after the
        // caller feeds it back through onPhoneNumberChanged.
        StackTextField(
            value = state.phoneNumber,
            onValueChange = onPhoneNumberChanged,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(phoneNumberFocusRequester),
            placeholder = {
                Text(text = stringResource(phoneFieldData.placeholderRes))
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(phoneFieldData.flagRes),
                    contentDescription = stringResource(phoneFieldData.flagDescriptionRes),
                    modifier = Modifier.padding(end = PaystackTheme.dimensions.spacing.single),
                    tint = Color.Unspecified,
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // The amount text is formatted into the pay label. The button stays disabled until the
        // state marks the number valid, and it shows a spinner while processing.
        PrimaryButton(
            buttonText = stringResource(R.string.pstk_component_pay_button_pay_amount, state.amountText),
            onClick = remember(keyboardController, onPayOnline) {
                {
                    // Hides the keyboard before starting payment, so the loading button is not
                    // covered.
                    keyboardController?.hide()
                    onPayOnline()
                }
            },
            isEnabled = state.isPhoneNumberValid(),
            isLoading = state.isProcessing,
        )

        // The offline option is hidden entirely rather than disabled when it is not supported; it
        // never shows a loading state.
        if (supportsOfflinePayment) {
            SecondaryButton(
                text = stringResource(R.string.pstk_switch_to_mpesa_pay_bill),
                onClick = onSwitchToOffline,
                modifier = Modifier.fillMaxWidth(),
                contentColor = PaystackTheme.colors.primaryColors.navy01,
            )
        }
    }
}

/**
 * Each preview is rendered twice, in the default and the night UI modes.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun MobileMoneyNumberFormPreview() {
    val mobileMoneyProviders = listOf(
        MobileMoneyChannelOption("mpesa", "M-Pesa", false, ""),
    )
    PaystackPreviewScaffold(
        contentPadding = 16.dp,
    ) {
        // providerKey "mpesa" is not ATL_KE and country is KE, so this renders the M-Pesa
        // instruction with the Kenyan flag, plus the offline switch button.
        MobileMoneyNumberForm(
            state = MobileMoneyNumberFormState(
                amount = 90_000,
                currency = "KES",
                providers = mobileMoneyProviders,
                providerKey = "mpesa",
                country = "KE",
                phoneNumber = "0712345678",
            ),
            onPhoneNumberChanged = {},
            onProviderSelected = {},
            onPayOnline = {},
            onSwitchToOffline = {},
            supportsOfflinePayment = true,
        )
    }
}

@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun MobileMoneyNumberFormWithProviderDropdownPreview() {
    val mobileMoneyProviders = listOf(
        MobileMoneyChannelOption("MTN", "MTN", false, ""),
        MobileMoneyChannelOption("ATL", "AirtelTigo", false, ""),
        MobileMoneyChannelOption("VOD", "Telecel", false, ""),
    )
    PaystackPreviewScaffold(
        contentPadding = 16.dp,
    ) {
        // providerKey is null, so the M-Pesa instruction is used even though country GH selects
        // the Ghanaian flag and placeholder. The three providers fill the dropdown, and the
        // offline button is hidden.
        MobileMoneyNumberForm(
            state = MobileMoneyNumberFormState(
                amount = 90_000,
                currency = "GHS",
                providers = mobileMoneyProviders,
                providerKey = null,
                country = "GH",
                showProviderDropdown = true,
            ),
            onPhoneNumberChanged = {},
            onProviderSelected = {},
            onPayOnline = {},
            onSwitchToOffline = {},
            supportsOfflinePayment = false,
        )
    }
}
