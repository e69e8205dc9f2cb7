/*
 * Renders the card-payment address form for an AddressStep. It collects the step's state, draws
 * inputs for street, zip code, state and city, and sends every edit, selection and submit back to
 * the step; cancel goes to the caller. The step owns all form data, and this composable only
 * redraws from what it emits. While a submission is running, a loading indicator replaces the
 * whole form.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.address

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.components.progressbars.LoadingIndicator
import com.norbedor.android.ui.components.views.inputs.PrimaryDropDownMenu
import com.norbedor.android.ui.components.views.inputs.PrimaryTextInputField
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.paymentchannels.card.AddressStep
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Passed as maxLength to the zip code field, so that field is capped at 10 characters.
 */
private const val ZipCodeCharacterLimit = 10

/**
 * Holds no state of its own; the modifier applies only to the outer column.
 */
@Composable
internal fun AddressForm(
    step: AddressStep,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Subscribes to step.state and recomposes on each new emission; the delegate always reads the
    // latest value.
    val state by step.state.collectAsState()

    // Reload the state list whenever the country changes
    LaunchedEffect(state.countryCode) {
        // Keyed on countryCode, this runs on first composition and again only when the code
        // changes. If the country changes while a run is still pending, that run is cancelled and
        // a new one starts with the new code.
        step.loadStateList(state.countryCode)
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        PaymentTitleText(
            titleText = stringResource(R.string.pstk_card_payment_address_title),
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.triple),
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // Switches between two layouts on isSubmitting: true shows only the spinner, false shows
        // the form. The fields leave the composition while submitting, so they can't be edited
        // during a submission.
        Crossfade(
            targetState = state.isSubmitting,
            label = "DateOfBirthAnim"
        ) { showLoadingIndicator ->

            Column(horizontalAlignment = Alignment.CenterHorizontally) {

                if (showLoadingIndicator) {
                    // Keeps the spinner off the title, since it is shown without the form's own
                    // spacing.
                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
                    LoadingIndicator(
                        modifier = Modifier.size(PaystackTheme.dimensions.spacing.quad),
                        color = PaystackTheme.colors.primaryColors.navy04
                    )
                } else {

                    // Each keystroke goes straight to the step, and the shown text comes back
                    // through state, so the field shows whatever the step stored.
                    PrimaryTextInputField(
                        text = state.streetAddress,
                        onTextChanged = step::setStreetAddress,
                        label = stringResource(R.string.pstk_card_payment_address_street_label),
                        placeholder = stringResource(R.string.pstk_card_payment_address_street_placeholder),
                        modifier = Modifier.fillMaxWidth()
                    )

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

                    // KeyboardType.Number only picks the on-screen keyboard; any filtering of the
                    // text is left to setZipCode.
                    PrimaryTextInputField(
                        text = state.zipCode,
                        onTextChanged = step::setZipCode,
                        label = stringResource(R.string.pstk_card_payment_address_zipcode_label),
                        placeholder = stringResource(R.string.pstk_card_payment_address_zipcode_placeholder),
                        modifier = Modifier.fillMaxWidth(),
                        maxLength = ZipCodeCharacterLimit,
                        keyboardType = KeyboardType.Number
                    )

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.double),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Options are the stateList names in order, so the index from
                        // onItemSelected lines up with stateList. For example, with three states
                        // the indices are 0 to 2, and selectedStateIndex must point into that same
                        // list. The menu applies its modifier inside its own Box, so the weight
                        // goes on a Box around it.
                        Box(modifier = Modifier.weight(1f)) {
                            PrimaryDropDownMenu(
                                menuItems = state.stateList.map { it.name },
                                onItemSelected = { index ->
                                    step.setSelectedState(index)
                                },
                                modifier = Modifier.fillMaxWidth(),
                                selectedItemIndex = state.selectedStateIndex,
                                label = stringResource(R.string.pstk_card_payment_address_state_label)
                            )
                        }

                        // With weight(1f) on both, the dropdown and city field split the row width
                        // equally after the spacing.
                        PrimaryTextInputField(
                            text = state.city,
                            onTextChanged = step::setCity,
                            label = stringResource(R.string.pstk_card_payment_address_city_label),
                            placeholder = stringResource(R.string.pstk_card_payment_address_city_placeholder),
                            modifier = Modifier.weight(1f)
                        )
                    }

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

                    // The button is disabled until isFormValid is true. isLoading matters during
                    // the crossfade: the outgoing form is still drawn after isSubmitting turns
                    // true.
                    PrimaryButton(
                        stringResource(R.string.pstk_component_pay_button_complete_payment),
                        onClick = step::submit,
                        isEnabled = state.isFormValid,
                        isLoading = state.isSubmitting
                    )

                    // Cancel is handed to the caller and never reaches the step.
                    StackTextButton(
                        text = stringResource(R.string.pstk_card_payment_cancel_transaction),
                        onClick = onCancel,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(PaystackTheme.dimensions.spacing.double)
                    )
                }
            }
        }
    }
}
