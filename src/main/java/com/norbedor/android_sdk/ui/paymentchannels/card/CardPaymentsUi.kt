/*
 * Renders the card payment flow and switches between its screens as the payment state changes.
 * CardPaymentUi builds a CardViewModelsProviderFactory from the access data and callbacks, gets a
 * CardPaymentViewModel from the surrounding ViewModelStoreOwner, and collects its
 * cardPaymentsState. It then replaces LocalViewModelStoreOwner with the view model's
 * cardFlowViewModelStoreOwner before handing off to CardPaymentFlow. CardPaymentFlow shows one
 * screen per state and gives every screen the same factory. Charge results, 3DS results and
 * restart requests from the screens go back to the view model's own methods.
 */
package com.norbedor.android_sdk.ui.paymentchannels.card

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.norbedor.android_sdk.core.api.models.AccessCodeData
import com.norbedor.android_sdk.core.api.models.TransactionStatus
import com.norbedor.android_sdk.ui.R
import com.norbedor.android_sdk.ui.components.LoadingScreen
import com.norbedor.android_sdk.ui.models.Charge
import com.norbedor.android_sdk.ui.paymentchannels.card.auth.address.AddressForm
import com.norbedor.android_sdk.ui.paymentchannels.card.auth.otp.OtpAuthForm
import com.norbedor.android_sdk.ui.paymentchannels.card.auth.phone.PhoneNumberAuthForm
import com.norbedor.android_sdk.ui.paymentchannels.card.auth.pin.PinForm
import com.norbedor.android_sdk.ui.paymentchannels.card.auth.redirect.RedirectAuth
import com.norbedor.android_sdk.ui.paymentchannels.card.cardform.views.CardDetails
import com.norbedor.android_sdk.ui.paymentchannels.card.dateofbirth.views.DateOfBirthView

/**
 * Entry point for card payment UI.
 *
 * @param transactionAccessData Access code data for the transaction
 * @param onComplete Callback when the payment is complete
 * @param onError Callback when an error occurs
 * */
@Composable
fun CardPaymentUi(
    transactionAccessData: AccessCodeData,
    modifier: Modifier = Modifier,
    onComplete: (Charge) -> Unit,
    onError: (Throwable) -> Unit
) {

    val context = LocalContext.current
    // A new factory is built on every recomposition, but viewModel() only uses it when the owner
    // holds no CardPaymentViewModel yet. An existing view model therefore keeps the access data
    // and callbacks it was created with.
    val viewModelsProviderFactory = CardViewModelsProviderFactory(
        context = context,
        transactionAccessData = transactionAccessData,
        onComplete = onComplete,
        onError = onError
    )

    // This lookup runs before the CompositionLocalProvider below, so the view model belongs to the
    // caller's owner and not to the card flow's own store. If no owner is present, composition
    // fails with IllegalStateException.
    val viewModel: CardPaymentViewModel = viewModel(
        viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        factory = viewModelsProviderFactory
    )

    // Each new value emitted by cardPaymentsState recomposes this function, and that new state
    // becomes the target that CardPaymentFlow animates to.
    val cardPaymentsState by viewModel.cardPaymentsState.collectAsState()

    /*
    Provide the card flow's ViewModelStoreOwner to the content so the card flow
    screens share the view models stored in it.
     */
    CompositionLocalProvider(
        LocalViewModelStoreOwner provides viewModel.cardFlowViewModelStoreOwner
    ) {
        // The callbacks are method references on the view model, so each screen reports results to
        // it and never changes the state directly. isTestTransaction is read from the access data
        // on every composition.
        CardPaymentFlow(
            viewModelsProviderFactory = viewModelsProviderFactory,
            cardPaymentsState = cardPaymentsState,
            isTestTransaction = transactionAccessData.isTestTransaction(),
            onChargeResult = viewModel::onChargeResult,
            process3dsResult = viewModel::process3dsResult,
            onRestartPayment = viewModel::restartPayment,
            modifier = modifier,
        )

    }//CompositionLocalProvider

}//end of CardPaymentUi



/**
 * Card payment flow state manager
 */
@Composable
private fun CardPaymentFlow(
    viewModelsProviderFactory: CardViewModelsProviderFactory,
    cardPaymentsState: CardPaymentsState,
    isTestTransaction: Boolean,
    onChargeResult: (Result<Charge>) -> Unit,
    process3dsResult: (Result<TransactionStatus>) -> Unit,
    onRestartPayment: () -> Unit,
    modifier: Modifier = Modifier
) {

    // AnimatedContent runs a transition whenever the target state is no longer equal to the
    // previous one. The branches read the lambda's state and not cardPaymentsState, because during
    // a transition the outgoing screen is still drawn with its old state.
    AnimatedContent(
        targetState = cardPaymentsState,
        label = "CardPaymentHostAnim",
    ) { state ->
        when (state) {
            is CardPaymentsState.CardDetails -> {
                CardDetails(
                    viewModelsProviderFactory = viewModelsProviderFactory,
                    modifier = modifier,
                    onChargeResult = onChargeResult
                )
            }

            is CardPaymentsState.CardPin -> {
                PinForm(
                    viewModelsProviderFactory = viewModelsProviderFactory,
                    modifier = modifier,
                    onChargeResult = onChargeResult,
                    onRestartPayment = onRestartPayment
                )
            }

            is CardPaymentsState.DateOfBirthAuthentication -> {
                DateOfBirthView(
                    modifier = modifier,
                    onPinDataProvided = {},
                    onRestartPayment = onRestartPayment,
                )
            }

            is CardPaymentsState.AddressAuthentication -> {
                // The country code carried by the state is passed on to the address form.
                AddressForm(
                    viewModelsProviderFactory = viewModelsProviderFactory,
                    countryCode = state.countryCode,
                    onChargeResult = onChargeResult,
                    onRestartPayment = onRestartPayment,
                    modifier = modifier
                )
            }

            // This branch is matched by equality rather than by type, and the phone form gets no
            // restart callback.
            CardPaymentsState.PhoneNumberAuth -> {
                PhoneNumberAuthForm(
                    viewModelsProviderFactory = viewModelsProviderFactory,
                    onChargeResult = onChargeResult,
                    modifier = modifier
                )
            }

            is CardPaymentsState.Error -> {
                // onClose is wired to restartPayment, so dismissing the error screen starts the
                // payment again. isTestTransaction lets the screen know the payment is a test
                // transaction.
                CardPaymentError(
                    errorMessage = state.message,
                    isTestTransaction = isTestTransaction,
                    onClose = onRestartPayment,
                    modifier = modifier
                )
            }

            is CardPaymentsState.OtpAuth -> {
                // If the state carries no instruction (null), the form shows the default OTP
                // instruction from the string resources instead.
                OtpAuthForm(
                    instruction = state.instruction ?: stringResource(R.string.pstk_otp_instruction),
                    viewModelsProviderFactory = viewModelsProviderFactory,
                    onRestartPayment = onRestartPayment,
                    onChargeResult = onChargeResult,
                    modifier = modifier
                )
            }

            is CardPaymentsState.RedirectAuth -> {
                // The redirect screen reports through process3dsResult, which takes a
                // TransactionStatus, and not through onChargeResult, which takes a Charge.
                RedirectAuth(
                    url = state.authUrl,
                    viewModelsProviderFactory = viewModelsProviderFactory,
                    process3dsResult = process3dsResult,
                    onRestartPayment = onRestartPayment,
                    modifier = modifier
                )
            }

            // While the state is Pending, a loading screen with a checking-status message is shown
            // and there is no user input.
            CardPaymentsState.Pending -> {
                LoadingScreen(
                    modifier = modifier,
                    message = stringResource(R.string.pstk_checking_transaction_status)
                )
            }

            else -> {}
        }

    }//end of AnimatedContent

}//end of CardPaymentFlow
