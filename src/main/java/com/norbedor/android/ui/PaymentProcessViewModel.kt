/*
 * Drives the payment flow: on creation it keeps only the access code's channels that the
 * repository supports, builds menu items from them and sets the state. The state and menuItems
 * flows are read-only views of private mutable flows that only this class writes. If no channels
 * are left, the state becomes Error; if exactly one menu item is built, it is selected at once and
 * the choice screen is skipped. Factory builds the view model, taking the repository and string
 * provider from the data and utilities components unless they are passed in.
 */
package com.norbedor.android.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.PaymentProcessState.Error
import com.norbedor.android.ui.PaymentProcessState.PaymentChannelProcess
import com.norbedor.android.ui.PaymentProcessState.SelectPaymentChannel
import com.norbedor.android.ui.data.dataComponent
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.models.PaymentChannelMenuItem
import com.norbedor.android.ui.paymentchannels.PaymentChannelMenuBuilder
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.utilitiesComponent
import com.norbedor.android.core.api.models.PaymentChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class PaymentProcessViewModel(
    val accessCodeData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val channelMenuBuilder: PaymentChannelMenuBuilder,
) : ViewModel() {
    /**
     * Starts at SelectPaymentChannel, but init may replace it before anyone outside the
     * constructor can read it.
     */
    private val _state = MutableStateFlow<PaymentProcessState>(SelectPaymentChannel)
    val state = _state.asStateFlow()

    private val _menuItems = MutableStateFlow<List<PaymentChannelMenuItem>>(emptyList())
    val menuItems = _menuItems.asStateFlow()

    init {
        buildChannelMenu()
    }

    private fun buildChannelMenu() {
        // Keeps the order of accessCodeData.channels, for example channels [A, B, C] with
        // supported [C, A] gives [A, C].
        val supportedPaymentChannels = accessCodeData.channels.filter { channel ->
            transactionRepository.supportedPaymentChannels.contains(channel)
        }

        // With nothing to offer, the flow stops in Error and menuItems stays an empty list.
        if (supportedPaymentChannels.isEmpty()) {
            val error = PaystackError("No supported payment methods on transaction")
            Logger.error(error)
            _state.value = Error(error)
            return
        }

        // The single-item check below counts the built menu items, not the filtered channels.
        val menuItems = channelMenuBuilder.build(supportedPaymentChannels, accessCodeData.channelOptions)
        _menuItems.value = menuItems

        // With only one option available, skip the selection screen
        if (menuItems.size == 1) {
            menuItems.first().let { onPaymentChannelSelected(it.paymentChannel, it.providerKey) }
        } else {
            // Sets the initial state again, so with zero or several items the user picks from the
            // menu.
            _state.update { SelectPaymentChannel }
        }
    }

    /**
     * Also called from the UI; each call replaces whatever state is current, including Error.
     */
    fun onPaymentChannelSelected(paymentChannel: PaymentChannel, providerKey: String) {
        _state.update { PaymentChannelProcess(paymentChannel, providerKey) }
    }

    class Factory(
        private val context: Context,
        private val accessCodeData: AccessCodeData,
        private val transactionRepository: TransactionRepository = dataComponent().transactionRepository,
        private val stringProvider: StringProvider = utilitiesComponent(context).stringProvider,
    ) : ViewModelProvider.Factory {
        /**
         * Accepts PaymentProcessViewModel or any supertype of it, and gives each new view model
         * its own PaymentChannelMenuBuilder.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(PaymentProcessViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PaymentProcessViewModel(
                    accessCodeData = accessCodeData,
                    transactionRepository = transactionRepository,
                    channelMenuBuilder = PaymentChannelMenuBuilder(stringProvider),
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
