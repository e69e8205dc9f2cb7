/*
 * Models each screen the payment sheet can show as one value, so the sheet's whole position is a
 * single SheetDestination. Channel destinations wrap the session object, built by
 * SheetDependencies, that does that channel's work, while Success and Error carry the outcome
 * shown to the shopper. Callers use isTerminal to tell whether a destination ends the flow. An
 * Error holding a PaystackError counts as terminal only when isFatal says so.
 */
package com.norbedor.android.ui

import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.PaymentChannelMenuItem
import com.norbedor.android.ui.paymentchannels.capitecpay.CapitecPaySession
import com.norbedor.android.ui.paymentchannels.card.CardSession
import com.norbedor.android.ui.paymentchannels.mobilemoney.MobileMoneySession
import com.norbedor.android.ui.paymentchannels.qr.QRSession
import com.norbedor.android.ui.paymentchannels.transfer.TransferSession
import com.norbedor.android.ui.paymentchannels.zap.ZapSession
import com.norbedor.android.ui.utilities.isFatal

/**
 * Where the payment sheet is: loading, choosing a channel, inside a channel's session, or at a result.
 */
internal sealed interface SheetDestination {

    /** The channel menu the shopper is choosing from. */
    data class SelectChannel(val menu: List<PaymentChannelMenuItem>) : SheetDestination

    /** Something is loading. */
    data object Loading : SheetDestination

    /** Card channel. */
    data class Card(val session: CardSession) : SheetDestination

    /** Zap channel. */
    data class Zap(val session: ZapSession) : SheetDestination

    /** QR channel. */
    data class QR(val session: QRSession) : SheetDestination

    /** Capitec Pay channel. */
    data class CapitecPay(val session: CapitecPaySession) : SheetDestination

    /** Bank-transfer channel. */
    data class Transfer(val session: TransferSession) : SheetDestination

    /** Mobile-money channel. */
    data class MobileMoney(val session: MobileMoneySession) : SheetDestination

    /** A channel the SDK cannot render. */
    data object Unsupported : SheetDestination

    /** Payment succeeded. */
    data class Success(val charge: Charge, val merchantName: String) : SheetDestination

    /** Something went wrong. */
    data class Error(val displayText: String, val error: Throwable) : SheetDestination {
        /**
         * Builds an Error from the throwable alone, using its message as the display text and
         * falling back to an empty string when the message is null. displayText stays a primary
         * property, so it still takes part in equals, hashCode and copy.
         */
        constructor(error: Throwable) : this(
            displayText = error.message ?: "",
            error = error,
        )
    }

    /**
     * Whether this destination is terminal. Explicit and exhaustive (no `else`) so adding a destination
     * without classifying it is a compile error. Success is terminal; an Error wrapping a [PaystackError]
     * defers to [isFatal], any other error is terminal. Every other destination is not terminal.
     */
    fun isTerminal(): Boolean = when (this) {
        is Success -> true
        is Error -> if (error is PaystackError) error.isFatal() else true
        is Loading, is SelectChannel, is Unsupported,
        is Card, is Zap, is QR,
        is CapitecPay, is Transfer, is MobileMoney,
        -> false
    }
}
