/*
 * Runs the payment sheet as a sequence of states published through the destination flow.
 * Construction checks the public key and access code, then loads the transaction. Its channels are
 * filtered against what the repository supports, and the sheet either shows a menu or opens the
 * only row directly. Picking a channel creates a fresh session scope and a session from
 * SheetDependencies, with this ViewModel passed as the PaymentSessionHost. Host callbacks always
 * cancel the session job before setting the next destination. The access data and the menu are
 * kept so later steps reuse them without another request.
 */
package com.norbedor.android.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.norbedor.android.core.PaystackConfig
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.PaymentChannelMenuItem
import com.norbedor.android.ui.paymentchannels.PaymentChannelMenuBuilder
import com.norbedor.android.ui.paymentchannels.mobilemoney.MobileMoneyKeys
import com.norbedor.android.ui.paymentchannels.qr.QRVariant
import com.norbedor.android.ui.paymentchannels.zap.zapBankId
import com.norbedor.android.ui.utilities.InvalidPublicKeyException
import com.norbedor.android.ui.utilities.isPublicKey
import com.norbedor.android.ui.utilities.isFatal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Drives the payment sheet: loads the transaction, builds the channel menu and starts a session
 * for the selected channel.
 *
 * Implements [PaymentSessionHost]: sessions report their outcomes back here, and this
 * ViewModel switches [destination] accordingly.
 */
internal class PaymentSheetViewModel(
    private val dependencies: SheetDependencies,
    publicKey: String,
    accessCode: String?,
) : ViewModel(), PaymentSessionHost {

    private val transactionRepository = dependencies.repository
    private val stringProvider = dependencies.stringProvider
    private val channelMenuBuilder = PaymentChannelMenuBuilder(stringProvider)

    /**
     * Starts at Loading. Every later state is written here, and the UI sees only the read-only
     * view below.
     */
    private val _destination = MutableStateFlow<SheetDestination>(SheetDestination.Loading)
    val destination: StateFlow<SheetDestination> = _destination.asStateFlow()

    /**
     * Stays null until the lookup succeeds. onChannelSelected requires it, and onCharged reads the
     * merchant name from it.
     */
    private val _transactionAccessData = MutableStateFlow<AccessCodeData?>(null)
    val transactionAccessData: StateFlow<AccessCodeData?> = _transactionAccessData.asStateFlow()

    /** The supported rows, kept so "change channel" can return to them without re-loading. */
    private var menu: List<PaymentChannelMenuItem> = emptyList()

    /** The running session's [SupervisorJob], cancelled when the session ends or is replaced. */
    private var sessionJob: Job? = null

    /**
     * The checks run in order, so an invalid key wins over a missing access code. A network load
     * starts only when both checks pass, and either failure moves the sheet straight to Error.
     */
    init {
        when {
            !isPublicKey(publicKey) -> failToStart(InvalidPublicKeyException())
            accessCode == null ->
                failToStart(IllegalStateException("No transaction access code provided"))
            else -> loadTransaction(accessCode)
        }
    }

    /**
     * Shows the fixed could-not-start text rather than the error's own message, and keeps the
     * exception as the cause.
     */
    private fun failToStart(error: Throwable) {
        Logger.error(error, error.message.orEmpty())
        _destination.value = SheetDestination.Error(
            displayText = stringProvider.getString(R.string.pstk_could_not_start_transaction),
            error = error
        )
    }

    /**
     * The lookup runs in viewModelScope, so it is cancelled if the ViewModel is cleared.
     */
    private fun loadTransaction(accessCode: String) {
        viewModelScope.launch {
            transactionRepository.getByAccessCode(accessCode)
                .onSuccess {
                    // Stored before buildChannelMenu runs, because a single-row menu calls
                    // onChannelSelected at once, and that method reads this flow with
                    // checkNotNull.
                    _transactionAccessData.value = it
                    buildChannelMenu(it)
                }
                .onFailure {
                    Logger.error(it, it.message.orEmpty())
                    // Goes through displayMessage, so only a non-fatal PaystackError shows its own
                    // text.
                    _destination.value = SheetDestination.Error(displayMessage(it), it)
                }
        }
    }

    private fun buildChannelMenu(accessCodeData: AccessCodeData) {
        // Keeps the transaction's channel order and drops any channel the repository does not
        // report. ZAP is appended at the end when both of its conditions hold.
        val sdkSupported = transactionRepository.getSupportedPaymentChannels()
        val supportedChannels: List<PaymentChannel> = buildList {
            addAll(accessCodeData.channels.filter { it in sdkSupported })
            // Zap is listed when the SDK supports it and the transaction resolves a zap bank id.
            if (PaymentChannel.ZAP in sdkSupported && accessCodeData.zapBankId() != null) {
                add(PaymentChannel.ZAP)
            }
        }
        // Each row carries the methodKey that is later passed to onChannelSelected.
        val rows = channelMenuBuilder.build(
            channels = supportedChannels,
            paymentChannelOptions = accessCodeData.channelOptions,
            currency = accessCodeData.currency
        )
        // With no row to offer, the sheet stops on an error. The return leaves menu empty and the
        // destination at Error.
        if (rows.isEmpty()) {
            PaystackError("No supported payment methods on transaction").let {
                Logger.error(it)
                _destination.value = SheetDestination.Error(it)
            }
            return
        }
        // Saved before any auto-selection, so onChangeChannel can still return to the rows even
        // when a single row was opened directly.
        menu = rows
        // Exactly one supported channel needs no chooser — select it directly.
        rows.singleOrNull()?.let { onChannelSelected(it.channel, it.methodKey) }
            ?: run { _destination.value = SheetDestination.SelectChannel(rows) }
    }

    /**
     * The user picked a channel and its option row. Starts the matching session for
     * [channel] and [providerKey] and shows it.
     */
    fun onChannelSelected(channel: PaymentChannel, providerKey: String) {
        // Throws IllegalStateException if called before the transaction is loaded.
        val accessData = checkNotNull(transactionAccessData.value) { "No transaction loaded" }
        // Creating the scope first cancels any previous session before the new one is built.
        val scope = newSessionScope()
        val next: SheetDestination = when (channel) {
            PaymentChannel.MOBILE_MONEY -> {
                // Without a country resolved from the providers the channel is unsupported.
                val providers =
                    accessData.channelOptions.mobileMoney ?: emptyList()
                // Only the provider keys decide the country. If no country resolves, the sheet
                // shows Unsupported. Otherwise the chosen providerKey goes to the session.
                when (MobileMoneyKeys.resolveCountryFromProviders(providers.map { it.key })) {
                    null -> SheetDestination.Unsupported
                    else -> SheetDestination.MobileMoney(
                        dependencies.mobileMoneySession(
                            scope,
                            accessData,
                            providerKey,
                            this
                        )
                    )
                }
            }

            PaymentChannel.CARD -> SheetDestination.Card(
                dependencies.cardSession(scope, accessData, this)
            )

            PaymentChannel.ZAP -> SheetDestination.Zap(
                dependencies.zapSession(scope, accessData, this)
            )

            PaymentChannel.BANK_TRANSFER -> SheetDestination.Transfer(
                dependencies.transferSession(scope, accessData, this)
            )

            PaymentChannel.CAPITEC_PAY -> SheetDestination.CapitecPay(
                dependencies.capitecPaySession(scope, accessData, this)
            )

            // For QR, the row's providerKey selects the QRVariant.
            PaymentChannel.QR -> {
                SheetDestination.QR(
                    dependencies.qrSession(
                        scope,
                        accessData,
                        QRVariant.from(providerKey),
                        this
                    )
                )
            }

            else -> SheetDestination.Unsupported
        }
        // A session may report an outcome while it is being built. For example, an immediate
        // onSessionError cancels this scope and sets Error. This check stops the session screen
        // from overwriting that outcome.
        if (scope.isActive) _destination.value = next
    }

    /** Forwards the resume event to the active Zap, QR or transfer session. */
    fun onResumed() {
        // The session is read from the current destination. Once a session ends and the
        // destination changes, a stale session cannot receive the event.
        when (val session = _destination.value) {
            is SheetDestination.Zap -> session.session.onResumed()
            is SheetDestination.QR -> session.session.onResumed()
            is SheetDestination.Transfer -> session.session.onResumed()
            else -> Unit
        }
    }

    override fun onCharged(charge: Charge) {
        // Cancels the session's coroutines first, so nothing they still run can replace the
        // Success screen.
        endSession()
        // Falls back to an empty merchant name when no access data is present.
        val merchantName = transactionAccessData.value?.merchantName.orEmpty()
        _destination.value = SheetDestination.Success(charge, merchantName)
    }

    override fun onSessionError(error: Throwable) {
        // Same order as onCharged: cancel first, then show the error, with its message chosen by
        // displayMessage.
        endSession()
        _destination.value = SheetDestination.Error(displayMessage(error), error)
    }

    /** A non-fatal [PaystackError] keeps its message; anything else is the generic fallback. */
    private fun displayMessage(error: Throwable): String =
        (error as? PaystackError)?.takeUnless { it.isFatal }?.message
            ?: stringProvider.getString(R.string.pstk_generic_error_msg)

    override fun onChangeChannel() {
        endSession()
        // Reuses the stored rows without reloading. If the menu was never built, this is an empty
        // list.
        _destination.value = SheetDestination.SelectChannel(menu)
    }

    /** Cancel + forget the running in-flight session (safe to call with none running). */
    private fun endSession() {
        // Cancelling the session's SupervisorJob cancels every coroutine launched in that
        // session's scope, but it leaves viewModelScope running.
        sessionJob?.cancel()
        sessionJob = null
    }

    /**
     * A fresh scope for a newly started session: a [SupervisorJob] child of [viewModelScope] so
     * it dies with the ViewModel; the previous session is cancelled first.
     */
    private fun newSessionScope(): CoroutineScope {
        endSession()
        // Parenting the job to viewModelScope's job means clearing the ViewModel also cancels the
        // session.
        val job = SupervisorJob(viewModelScope.coroutineContext.job)
        sessionJob = job
        // Adding job replaces the Job element of viewModelScope's context, so coroutines launched
        // in this scope belong to the session job, and endSession can cancel them.
        return CoroutineScope(viewModelScope.coroutineContext + job)
    }

    /** Builds the ViewModel with its resolved dependencies. */
    class Factory(
        private val config: PaystackConfig,
        private val accessCode: String?,
        private val appContext: Context,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Matches PaymentSheetViewModel or any of its supertypes. The following cast is
            // unchecked, hence the suppression.
            if (modelClass.isAssignableFrom(PaymentSheetViewModel::class.java)) {
                return PaymentSheetViewModel(
                    SheetDependencies(config, appContext),
                    config.publicKey,
                    accessCode
                ) as T
            }
            // Any other class requested from this factory fails here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
