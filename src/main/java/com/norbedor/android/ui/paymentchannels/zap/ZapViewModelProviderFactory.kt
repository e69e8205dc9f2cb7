/*
 * Builds ZapViewModel from the given access data and callbacks, taking the repository from the
 * data component and the string provider from the context's utilities component.
 */
package com.norbedor.android.ui.paymentchannels.zap

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.dataComponent
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.utilities.utilitiesComponent

/** Builds [ZapViewModel] with its dependencies, pulled from the data and utilities components. */
internal class ZapViewModelProviderFactory internal constructor(
    private val context: Context,
    private val accessCodeData: AccessCodeData,
    private val onPaymentComplete: (Charge) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val onChangePaymentChannel: () -> Unit
) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked, and the class check below is what makes it hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Exact class equality is required, so a subclass or supertype request is rejected.
        if (modelClass == ZapViewModel::class.java) {
            // Each call makes a new instance, and its init starts mandate provisioning at once.
            return ZapViewModel(
                accessCodeData = accessCodeData,
                transactionRepository = dataComponent().transactionRepository,
                onPaymentComplete = onPaymentComplete,
                onError = onError,
                onChangePaymentChannel = onChangePaymentChannel,
                stringProvider = context.utilitiesComponent().stringProvider
            ) as T
        }

        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
