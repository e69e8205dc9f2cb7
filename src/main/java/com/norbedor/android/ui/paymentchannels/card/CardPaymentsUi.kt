/*
 * Renders the card payment flow by watching a card session's step state and showing the screen for
 * the current step. CardPaymentUi collects the session's state and passes the step, the Google Pay
 * coordinator, the test flag and the restart function to CardPaymentFlow. CardPaymentFlow switches
 * screens with an animation whenever the step changes. Most authentication screens use the restart
 * function as their cancel action, which sends the user back to the start of card payment.
 */
package com.norbedor.android.ui.paymentchannels.card

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.LoadingScreen
import com.norbedor.android.ui.paymentchannels.card.auth.address.AddressForm
import com.norbedor.android.ui.paymentchannels.card.auth.otp.OtpAuthForm
import com.norbedor.android.ui.paymentchannels.card.auth.phone.PhoneNumberAuthForm
import com.norbedor.android.ui.paymentchannels.card.auth.pin.PinForm
import com.norbedor.android.ui.paymentchannels.card.auth.redirect.RedirectAuth
import com.norbedor.android.ui.paymentchannels.card.cardform.views.CardDetails
import com.norbedor.android.ui.paymentchannels.card.dateofbirth.views.DateOfBirthView
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayCoordinator

@Composable
internal fun CardPaymentUi(
    session: CardSession,
    modifier: Modifier = Modifier
) {
    // collectAsState recomposes this function each time the session's state emits, so currentStep
    // always holds the latest step.
    val currentStep by session.state.collectAsState()
    CardPaymentFlow(
        currentStep = currentStep,
        googlePayCoordinator = session.googlePayCoordinator,
        isTestTransaction = session.isTestTransaction,
        onRestartPayment = session::restartCardPayment,
        modifier = modifier
    )
}

@Composable
private fun CardPaymentFlow(
    currentStep: CardStep,
    googlePayCoordinator: GooglePayCoordinator,
    isTestTransaction: Boolean,
    onRestartPayment: () -> Unit,
    modifier: Modifier = Modifier
) {
    // AnimatedContent animates whenever targetState changes. During a transition the lambda can be
    // drawing the outgoing step, so the branches read the lambda's step, not currentStep.
    AnimatedContent(
        targetState = currentStep,
        label = "CardPaymentHostAnim"
    ) { step ->
        when (step) {
            is CardDetailsStep -> {
                // Card details is the only step that is given the Google Pay coordinator.
                CardDetails(
                    step = step,
                    googlePayCoordinator = googlePayCoordinator,
                    modifier = modifier,
                )
            }

            is PinStep -> {
                PinForm(
                    step = step,
                    modifier = modifier,
                    onCancel = onRestartPayment,
                )
            }

            is DateOfBirthStep -> {
                DateOfBirthView(
                    step = step,
                    modifier = modifier,
                    onCancel = onRestartPayment,
                )
            }

            is AddressStep -> {
                AddressForm(
                    step = step,
                    onCancel = onRestartPayment,
                    modifier = modifier,
                )
            }

            is PhoneStep -> {
                // The phone form is not given the restart callback, unlike the PIN, date of birth,
                // address, OTP and redirect screens.
                PhoneNumberAuthForm(
                    step = step,
                    modifier = modifier,
                )
            }

            // Pending is matched by equality as a single object, while Error is matched by type
            // because each error carries its own message.
            CardStep.Pending -> {
                LoadingScreen(
                    message = stringResource(R.string.pstk_checking_transaction_status),
                    logo = painterResource(R.drawable.pstk_ic_payment_3ds),
                    modifier = modifier,
                )
            }

            is CardStep.Error -> {
                // The error screen is the only screen that receives isTestTransaction.
                CardPaymentError(step.message, isTestTransaction, onRestartPayment, modifier)
            }

            is OtpStep -> OtpAuthForm(
                step = step,
                onCancel = onRestartPayment, modifier = modifier
            )

            is RedirectStep -> RedirectAuth(
                step = step,
                onCancelTransaction = onRestartPayment, modifier = modifier
            )
        }
    }
}
