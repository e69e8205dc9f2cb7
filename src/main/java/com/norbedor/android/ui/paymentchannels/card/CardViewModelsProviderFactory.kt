/*
 * Builds each card-flow view model on demand for a ViewModelProvider, giving every one the same
 * access data and the transaction repository from dataComponent(). Only CardPaymentViewModel also
 * receives the context-derived string provider and the completion and error callbacks. The OTP
 * model alone gets an extra countdown timer. Any requested class not listed falls to the else
 * branch and throws.
 */
package com.norbedor.android.ui.paymentchannels.card

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.dataComponent
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.paymentchannels.card.auth.address.AddressFormViewModel
import com.norbedor.android.ui.paymentchannels.card.auth.otp.OtpCountdownTimerImpl
import com.norbedor.android.ui.paymentchannels.card.auth.otp.OtpFormViewModel
import com.norbedor.android.ui.paymentchannels.card.auth.phone.PhoneNumberAuthViewModel
import com.norbedor.android.ui.paymentchannels.card.auth.pin.PinFormViewModel
import com.norbedor.android.ui.paymentchannels.card.auth.redirect.RedirectAuthViewModel
import com.norbedor.android.ui.paymentchannels.card.cardform.views.CardDetailsViewModel
import com.norbedor.android.ui.utilities.utilitiesComponent

/**
 * View model factory that creates the view models used by the card payment flow.
 *
 * [transactionAccessData] The access data that is required to start the transaction.
 *
 * [onPaymentComplete] Called with the resulting charge when payment is completed.
 *
 * [onError] Called when an error is encountered.
 * @throws IllegalArgumentException
 * */
class CardViewModelsProviderFactory(
    private val context: Context,
    private val transactionAccessData: AccessCodeData,
    private val onPaymentComplete: (Charge) -> Unit,
    private val onError: (Throwable) -> Unit
) : ViewModelProvider.Factory {


    /**
     * The unchecked cast holds only because each branch constructs exactly the class it matched,
     * so the built object is always a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching is by Class equality, not isAssignableFrom, so asking for a supertype such as
        // ViewModel itself reaches the else branch.
        return when (modelClass) {
            CardPaymentViewModel::class.java -> {
                // The string provider is resolved from the context captured when the factory was
                // constructed; the repository comes from dataComponent(), which is called here
                // without arguments.
                CardPaymentViewModel(
                    dataComponent().transactionRepository,
                    transactionAccessData,
                    utilitiesComponent(context).stringProvider,
                    onPaymentComplete,
                    onError
                )
            }
            // This branch and the pin, phone, address and redirect branches share one constructor
            // shape: access data first, then repository.
            CardDetailsViewModel::class.java -> {
                CardDetailsViewModel(
                    transactionAccessData,
                    dataComponent().transactionRepository
                )
            }
            PinFormViewModel::class.java -> {
                PinFormViewModel(
                    transactionAccessData,
                    dataComponent().transactionRepository
                )
            }
            OtpFormViewModel::class.java -> {
                // A new OtpCountdownTimerImpl is created on every call, so timer state is never
                // shared between OTP view model instances.
                OtpFormViewModel(
                    transactionAccessData,
                    dataComponent().transactionRepository,
                    OtpCountdownTimerImpl()
                )
            }
            PhoneNumberAuthViewModel::class.java -> {
                PhoneNumberAuthViewModel(
                    transactionAccessData,
                    dataComponent().transactionRepository
                )
            }
            AddressFormViewModel::class.java -> {
                AddressFormViewModel(
                    transactionAccessData,
                    dataComponent().transactionRepository
                )
            }
            // This is the last listed branch; a new card-flow view model needs its own branch
            // above else, or create throws IllegalArgumentException for it.
            RedirectAuthViewModel::class.java -> {
                RedirectAuthViewModel(
                    transactionAccessData,
                    dataComponent().transactionRepository
                )
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
