/*
 * Models the payment screen's three states: choosing a channel, running a chosen channel with its
 * provider key, or showing an error; each is Parcelable so it can be saved and restored.
 */
package com.norbedor.android.ui

import android.os.Parcelable
import com.norbedor.android.core.api.models.PaymentChannel
import kotlinx.parcelize.Parcelize

internal sealed class PaymentProcessState : Parcelable {
    @Parcelize
    object SelectPaymentChannel : PaymentProcessState()

    @Parcelize
    data class PaymentChannelProcess(
        val selectedPaymentChannel: PaymentChannel,
        val providerKey: String,
    ) : PaymentProcessState()

    @Parcelize
    data class Error(
        val error: Throwable,
    ) : PaymentProcessState()
}
