/*
 * Renders the card-payment step that asks for a date of birth, with a month drop-down, day and
 * year fields, and authorize and cancel buttons. All form state lives in the DateOfBirthStep: the
 * view only collects its state flows and sends each edit or tap back through the step's setters
 * and submitData. When the step reports that it is submitting, the whole form crossfades into a
 * loading indicator. Cancel is not handled by the step; it goes to the caller's onCancel.
 */
package com.norbedor.android.ui.paymentchannels.card.dateofbirth.views

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.components.progressbars.LoadingIndicator
import com.norbedor.android.ui.components.views.inputs.PrimaryDropDownMenu
import com.norbedor.android.ui.components.views.inputs.PrimaryTextInputField
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.paymentchannels.card.DateOfBirthStep
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Passed to the day field as its maxLength, so a day entry is sized for values such as "07"
 * or "31".
 */
private const val DAY_CHARACTER_LIMIT = 2
/**
 * Passed to the year field as its maxLength, which fits a full year such as "1990".
 */
private const val YEAR_CHARACTER_LIMIT = 4

/**
 * Stateless apart from the step it is given. Each collected value causes a recomposition when the
 * step emits, so the fields always show what the step holds, not a local copy.
 */
@Composable
internal fun DateOfBirthView(
    step: DateOfBirthStep,
    modifier: Modifier = Modifier,
    onCancel: () -> Unit
) {

    // collectAsState with no initial value reads the flow's current value, so these properties
    // must be state flows that the step keeps.
    val monthsList by step.monthList.collectAsState()
    val selectedMonthIndex by step.selectedMonthIndex.collectAsState()
    val birthDay by step.dayText.collectAsState()
    val birthYear by step.yearText.collectAsState()
    // Decides whether the authorize button can be tapped. The view never checks the inputs itself.
    val isAuthorizationEnabled by step.isAuthorizationButtonEnabled.collectAsState()
    val isSubmitting by step.isSubmitting.collectAsState()

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        PaymentTitleText(
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.double),
            titleText = stringResource(R.string.pstk_date_of_birth_title)
        )
        // The lambda's isWaiting is used instead of the outer isSubmitting. During the fade, the
        // outgoing content must keep drawing with its old value, or both layers would show the
        // same branch.
        Crossfade(
            targetState = isSubmitting,
            label = "DateOfBirthAnim"
        ) { isWaiting ->
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // While submitting, the inputs and buttons are removed rather than disabled, so
                // the form cannot be edited or submitted a second time until the step clears
                // isSubmitting.
                if (isWaiting) {
                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
                    LoadingIndicator(
                        modifier = Modifier.size(PaystackTheme.dimensions.spacing.quad),
                        color = PaystackTheme.colors.primaryColors.navy04
                    )
                } else {
                    // show date of birth layout
                    Image(
                        painter = painterResource(id = R.drawable.pstk_dob_auth_logo),
                        contentDescription = stringResource(id = R.string.pstk_date_of_birth_auth_logo),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(all = PaystackTheme.dimensions.spacing.double),
                        alignment = Alignment.Center
                    )

                    // The step keeps the selection as an index into monthsList. The index reported
                    // by onItemSelected goes straight back to the step, and the menu shows whatever
                    // index the step then emits.
                    PrimaryDropDownMenu(
                        modifier = Modifier.fillMaxWidth(),
                        menuItems = monthsList,
                        onItemSelected = { step.setSelectedMonthIndex(it) },
                        selectedItemIndex = selectedMonthIndex,
                        label = stringResource(id = R.string.pstk_date_of_birth_month_label)
                    )

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

                    // Both fields take weight 1f, so after the double-spacing gap, day and year
                    // split the row width equally.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(
                            PaystackTheme.dimensions.spacing.double
                        ),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The field shows birthDay from the step, and each change goes to setDay.
                        // Typed text therefore appears only after the step updates dayText.
                        PrimaryTextInputField(
                            modifier = Modifier.weight(1f),
                            text = birthDay,
                            onTextChanged = step::setDay,
                            label = stringResource(id = R.string.pstk_date_of_birth_day_label),
                            placeholder = stringResource(id = R.string.pstk_date_of_birth_day_placeholder),
                            maxLength = DAY_CHARACTER_LIMIT,
                            keyboardType = KeyboardType.Number,
                        )

                        // Same round trip as the day field, through setBirthYear and yearText.
                        PrimaryTextInputField(
                            modifier = Modifier.weight(1f),
                            text = birthYear,
                            onTextChanged = step::setBirthYear,
                            label = stringResource(id = R.string.pstk_date_of_birth_year_label),
                            placeholder = stringResource(id = R.string.pstk_date_of_birth_year_placeholder),
                            maxLength = YEAR_CHARACTER_LIMIT,
                            keyboardType = KeyboardType.Number,
                        )
                    }

                    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

                    // Tapping calls the step's submitData. The step is the source of isSubmitting,
                    // which then swaps this form for the loading indicator.
                    PrimaryButton(
                        buttonText = stringResource(R.string.pstk_card_payment_authorize_payment),
                        onClick = step::submitData,
                        isEnabled = isAuthorizationEnabled
                    )

                    // Left to the caller, so cancelling does not pass through the step's state.
                    StackTextButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(all = PaystackTheme.dimensions.spacing.double),
                        text = stringResource(R.string.pstk_card_payment_cancel_transaction),
                        onClick = onCancel
                    )
                }
            }
        }
    }
}
