/*
 * Renders the card payment screen from the state of a CardDetailsStep and the charging flag of a
 * GooglePayCoordinator. Collected state flows down into the Google Pay section, then into either
 * the test card list or the card entry form, and finally into the pay button. User input flows
 * back up through method references on the step. The two payment paths gate each other: the Google
 * Pay section is disabled while a card submission is running, and the pay button is disabled while
 * Google Pay is charging.
 */
package com.norbedor.android.ui.paymentchannels.card.cardform.views

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.components.views.inputs.CVVInputField
import com.norbedor.android.ui.components.views.inputs.CardExpiryInputField
import com.norbedor.android.ui.components.views.inputs.CardNumberInputField
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.paymentchannels.card.CardDetailsStep
import com.norbedor.android.ui.paymentchannels.card.cardform.TestCardList
import com.norbedor.android.ui.paymentchannels.card.cardform.models.CardFormData
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayCoordinator
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePaySection
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.utilities.CurrencyFormatter

/**
 * Each label names one AnimatedContent in Compose animation tooling and has no effect on
 * behaviour.
 */
private val TestCardsToggleAnimLabel = "TestCardsToggleAnim"

private val TitleAnimLabel = "CardScreenTitleAnim"

private val ContentAnimLabel = "CardScreenContentAnim"

@Composable
internal fun CardDetails(
    step: CardDetailsStep,
    googlePayCoordinator: GooglePayCoordinator,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes this function whenever the step's state flow emits, so every read
    // below uses the latest snapshot.
    val state by step.state.collectAsState()
    val isGooglePayCharging by googlePayCoordinator.isCharging.collectAsState()
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The enabled flag is false while the card submission is in progress, so Google Pay cannot
        // be used during that time.
        GooglePaySection(
            googlePayCoordinator = googlePayCoordinator,
            enabled = !state.isSubmitting,
        )

        CardDetailInstruction(
            showTestCards = state.showTestCards,
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // The lambda receives the target value rather than reading state.showTestCards. This keeps
        // the outgoing content rendered with its own value while the transition runs.
        AnimatedContent(
            targetState = state.showTestCards,
            label = ContentAnimLabel,
        ) { showTestCards ->
            if (showTestCards) {
                // remember(step) keeps one bound reference per step instance, so children get the
                // same callback across recompositions until the step changes.
                TestCardList(
                    testCards = state.testCards,
                    selectedIndex = state.selectedTestCardIndex,
                    onCardSelected = remember(step) { step::setSelectedTestCard },
                )
            } else {
                // When test cards are shown, CardForm leaves composition. Coming back runs its
                // LaunchedEffect again and refocuses the card number field.
                CardForm(
                    cardFormData = state.cardData,
                    onCardNumberChanged = remember(step) { step::setCardNumber },
                    onCardExpiryChanged = remember(step) { step::setCardExpiry },
                    onCvvChanged = remember(step) { step::setCardCVV },
                )
            }
        }

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))

        // The label combines the string resource with the amount, which is formatted for the
        // state's currency code by CurrencyFormatter.
        PrimaryButton(
            buttonText = stringResource(
                R.string.pstk_component_pay_button_pay_amount,
                CurrencyFormatter.format(
                    amount = state.amount,
                    currencyCode = state.currency,
                ),
            ),
            onClick = remember(step) { step::submitCardDetails },
            modifier = Modifier,
            isEnabled = state.payButtonEnabled && !isGooglePayCharging,
            isLoading = state.isSubmitting,
        )

        // The toggle exists only for test transactions, so showTestCards can only be flipped from
        // this screen in that mode.
        if (state.isTestTransaction) {
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
            TestCardsToggle(
                showTestCards = state.showTestCards,
                onClick = remember(step) { step::toggleShowTestCards },
            )
        }
    }
}

@Composable
private fun TestCardsToggle(
    showTestCards: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Swaps the button label with an animation: "use another card" while the test list is visible,
    // "use a test card" otherwise. The modifier is applied to the inner button, not to the
    // animated container.
    AnimatedContent(
        targetState = showTestCards,
        label = TestCardsToggleAnimLabel,
    ) {
        StackTextButton(
            text = stringResource(if (it) R.string.pstk_use_another_card else R.string.pstk_use_a_test_card),
            onClick = onClick,
            modifier = modifier,
        )
    }
}

@Composable
private fun CardDetailInstruction(
    showTestCards: Boolean,
) {
    AnimatedContent(
        targetState = showTestCards,
        label = TitleAnimLabel,
    ) { showTestCard: Boolean ->
        PaymentTitleText(
            titleText = stringResource(
                if (showTestCard) {
                    // True shows the test card instruction; false shows the enter-details
                    // title.
                    R.string.pstk_card_payment_test_card_instruction
                } else {
                    R.string.pstk_card_payment_enter_details_title
                }
            ),
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.double),
        )
    }
}

@Composable
private fun CardForm(
    cardFormData: CardFormData,
    onCardNumberChanged: (String) -> Unit,
    onCardExpiryChanged: (String) -> Unit,
    onCvvChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Focus the card number input on first composition
    val focusRequester = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once each time the form enters composition. The requester works
    // because it is attached to the card number field through its modifier.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // maxLength comes from the detected card type, so the allowed length follows the type as
        // the number is typed.
        CardNumberInputField(
            cardNumber = cardFormData.cardNumber,
            maxLength = cardFormData.cardType.maxPanLength,
            valid = cardFormData.isCardNumberValid,
            onCardNumberChanged = onCardNumberChanged,
            modifier = Modifier.focusRequester(focusRequester),
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // Expiry and CVV each take weight 1f, so they split the row evenly with double spacing
        // between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.double),
        ) {
            CardExpiryInputField(
                expiryInputValue = cardFormData.cardExpiry,
                isCardExpiryValid = cardFormData.isExpiryDateValid,
                onDateTextChange = onCardExpiryChanged,
                modifier = Modifier.weight(1f),
            )
            // Like the card number field, the CVV length limit follows the detected card type.
            CVVInputField(
                modifier = Modifier.weight(1f),
                inputCVVText = cardFormData.cardCVV,
                maxInputLength = cardFormData.cardType.maxCvvLength,
                onTextChange = onCvvChanged,
            )
        }
    }
}
