/*
 * Builds, from one config and context, the shared collaborators every payment channel needs, then
 * hands out a fresh channel session each time a factory method is called. The repository and
 * string provider are created once and shared by all sessions this object produces. The Google Pay
 * client is not shared: the stored function builds a new one per card session, chosen by that
 * access code's test flag. Each factory takes the coroutine scope, loaded access code and host for
 * one open of the sheet, so callers need the access code before building any session. Sessions
 * from the same object all share one repository.
 */
package com.norbedor.android.ui

import android.content.Context

import com.norbedor.android.core.PaystackConfig
import com.norbedor.android.core.api.PaystackServices
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.data.transaction.TransactionRepositoryImpl
import com.norbedor.android.ui.paymentchannels.capitecpay.CapitecPaySession
import com.norbedor.android.ui.paymentchannels.card.CardSession
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayClient
import com.norbedor.android.ui.paymentchannels.card.googlepay.GooglePayClientImpl
import com.norbedor.android.ui.paymentchannels.mobilemoney.MobileMoneySession
import com.norbedor.android.ui.paymentchannels.qr.QRSession
import com.norbedor.android.ui.paymentchannels.qr.QRVariant
import com.norbedor.android.ui.paymentchannels.transfer.TransferSession
import com.norbedor.android.ui.paymentchannels.zap.ZapSession
import com.norbedor.android.ui.utilities.StringProvider
import com.norbedor.android.ui.utilities.StringProviderImpl

import kotlinx.coroutines.CoroutineScope

/**
 * Wires the sheet's collaborators: the [TransactionRepository], the [StringProvider], a factory for the
 * Google Pay client (built per transaction from its test flag) and the per-channel sessions, which capture
 * the scope and access code.
 *
 * The secondary constructor wires the real implementations from a [PaystackConfig]; the primary one lets
 * callers pass their own.
 */
internal class SheetDependencies(
    val repository: TransactionRepository,
    val stringProvider: StringProvider,
    private val googlePayClient: (isTestTransaction: Boolean) -> GooglePayClient,
) {
    /**
     * Makes one PaystackServices from the config and hands its service clients to the repository.
     * The context goes to the string provider and is also captured by the Google Pay lambda, so
     * this object holds the context for as long as it lives. Every cardSession call then gets its
     * own GooglePayClientImpl, set by that call's isTestTransaction.
     */
    constructor(
        config: PaystackConfig,
        appContext: Context,
    ) : this(
        repository = PaystackServices(config).let {
            // The PaystackServices instance is reached only through let here and is not stored as
            // a field. The repository receives each of its seven per-channel service clients by
            // name.
            TransactionRepositoryImpl(
                paystackTransactionService = it.transactions,
                cardPaymentsService = it.cards,
                mobileMoneyService = it.mobileMoney,
                transferService = it.transfer,
                zapService = it.zap,
                qrService = it.qr,
                capitecPayService = it.capitecPay,
            )
        },
        stringProvider = StringProviderImpl(appContext),
        googlePayClient = { isTestTransaction ->
            GooglePayClientImpl(appContext, isTestTransaction)
        },
    )

    /** Builds the card session for this open. */
    fun cardSession(
        scope: CoroutineScope,
        access: AccessCodeData,
        host: PaymentSessionHost,
    ): CardSession = CardSession(
        transactionAccessData = access,
        transactionRepository = repository,
        stringProvider = stringProvider,
        googlePayClient = googlePayClient(access.isTestTransaction),
        host = host,
        scope = scope,
    )

    /** Builds the Zap session for this open. */
    fun zapSession(
        scope: CoroutineScope,
        access: AccessCodeData,
        host: PaymentSessionHost,
    ): ZapSession = ZapSession(
        accessCodeData = access,
        transactionRepository = repository,
        stringProvider = stringProvider,
        host = host,
        scope = scope,
    )

    /** Builds the QR session for this open. */
    fun qrSession(
        scope: CoroutineScope,
        access: AccessCodeData,
        variant: QRVariant,
        host: PaymentSessionHost,
    ): QRSession = QRSession(
        accessCodeData = access,
        variant = variant,
        transactionRepository = repository,
        stringProvider = stringProvider,
        host = host,
        scope = scope,
    )

    /** Builds the Capitec Pay session for this open. */
    fun capitecPaySession(
        scope: CoroutineScope,
        access: AccessCodeData,
        host: PaymentSessionHost,
    ): CapitecPaySession = CapitecPaySession(
        accessCodeData = access,
        transactionRepository = repository,
        stringProvider = stringProvider,
        host = host,
        scope = scope,
    )

    /** Builds the bank-transfer session for this open. */
    fun transferSession(
        scope: CoroutineScope,
        access: AccessCodeData,
        host: PaymentSessionHost,
    ): TransferSession = TransferSession(
        accessCodeData = access,
        transactionRepository = repository,
        stringProvider = stringProvider,
        host = host,
        scope = scope,
    )

    /** Builds the mobile-money session for this open and the provider the shopper chose. */
    fun mobileMoneySession(
        scope: CoroutineScope,
        access: AccessCodeData,
        /** Key of the chosen mobile-money provider. */
        providerKey: String,
        host: PaymentSessionHost,
    ): MobileMoneySession = MobileMoneySession(
        accessCodeData = access,
        providerKey = providerKey,
        transactionRepository = repository,
        stringProvider = stringProvider,
        host = host,
        scope = scope,
    )
}
