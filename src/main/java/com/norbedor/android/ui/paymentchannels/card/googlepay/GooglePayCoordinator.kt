/*
 * Decides whether Google Pay can be offered for a transaction and runs the charge once the wallet
 * sheet returns. checkReadiness checks settings locally and then asks the client asynchronously in
 * scope, publishing the verdict through availability, whose Available value carries the
 * allowed-payment-methods JSON. The caller builds the request with paymentDataRequestJson, opens
 * the sheet with loadPaymentData, and reports back through onPaymentData, onCancelled or
 * onGooglePayError. isCharging blocks a second charge while one is running, and every outcome
 * except a cancellation reaches host.onChargeResult.
 */
package com.norbedor.android.ui.paymentchannels.card.googlepay

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.GooglePaySettings
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.R
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.paymentchannels.card.CardStepHost
import com.norbedor.android.ui.utilities.StringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Bridges Google Pay into the card flow.
 *
 * Readiness is determined once while availability is still Unknown. A disabled channel, missing
 * settings, a disabled Wallet API, a tokenization spec without a gateway merchant id, or a failed
 * or negative readiness check all leave the outcome Unavailable. A PaystackError is reported for
 * a Google Pay failure.
 */
internal class GooglePayCoordinator(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val googlePayClient: GooglePayClient,
    private val stringProvider: StringProvider,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) {
    /**
     * Unknown is the only state in which checkReadiness acts, so once Available or Unavailable is
     * published the verdict is not recomputed.
     */
    private val _availability = MutableStateFlow<GooglePayAvailability>(GooglePayAvailability.Unknown)
    val availability: StateFlow<GooglePayAvailability> = _availability.asStateFlow()

    /**
     * True from the moment a sheet result is accepted until the charge returns. A cancel or error
     * report also clears it, and onPaymentData ignores results while it is set.
     */
    private val _isCharging = MutableStateFlow(false)
    val isCharging: StateFlow<Boolean> = _isCharging.asStateFlow()

    // Run the readiness check only while availability is still Unknown. After this resolves,
    // availability is Available or Unavailable.
    fun checkReadiness() {
        if (_availability.value != GooglePayAvailability.Unknown) return

        // channelSettings may be null, so a missing level at either step gives a null
        // googlePaySettings.
        val googlePaySettings = transactionAccessData.channelSettings?.googlePay
        // Null when settings are absent or when the builder yields no methods JSON. It is only
        // examined after the cheaper flag and manifest checks.
        val pspMethodsJson = googlePaySettings?.let(GooglePayRequestBuilder::allowedPaymentMethodsJson)

        // These cases fail without touching the client, so no readiness request is sent for a
        // disabled or unconfigured channel.
        if (!transactionAccessData.isGooglePayEnabled || googlePaySettings == null) {
            _availability.value = GooglePayAvailability.Unavailable
            return
        }

        // Without the <meta-data com.google.android.gms.wallet.api.enabled> opt-in, Google Pay is
        // treated as unavailable.
        if (!googlePayClient.isWalletApiEnabled()) {
            Logger.warn("Cannot offer Google Pay: add <meta-data android:name=\"com.google.android.gms.wallet.api.enabled\" android:value=\"true\" /> to your app's AndroidManifest.xml")
            _availability.value = GooglePayAvailability.Unavailable
            return
        }

        // Without a gateway merchant id the tokenization spec is incomplete; withhold the button.
        if (pspMethodsJson == null) {
            Logger.error(
                IllegalStateException("Google Pay settings carry no gateway merchant id"),
                "Cannot offer Google Pay: tokenization specification is missing or incomplete",
            )
            _availability.value = GooglePayAvailability.Unavailable
            return
        }

        // Smart casts make both arguments non-null here. availability stays Unknown until the
        // launched coroutine finishes.
        requestReadiness(googlePaySettings, pspMethodsJson)
    }

    // Asks the client whether Google Pay is ready. A failure or a negative answer reports
    // Unavailable; a positive answer reports Available.
    private fun requestReadiness(
        googlePaySettings: GooglePaySettings,
        pspMethodsJson: String,
    ) {
        // The value is the inverse of isTestTransaction, so only live transactions pass true for
        // the builder's requirePrebuilt argument.
        val requirePrebuilt = !transactionAccessData.isTestTransaction
        val readinessRequest = GooglePayRequestBuilder.isReadyToPayJson(
            googlePaySettings,
            requirePrebuilt,
        )

        scope.launch {
            // runCatching turns any exception thrown by isReadyToPay into false, so the coroutine
            // completes normally and publishes Unavailable.
            val ready = runCatching { googlePayClient.isReadyToPay(readinessRequest) }
                .onFailure { error -> Logger.error(error, "Google Pay readiness check failed") }
                .getOrDefault(false)

            // For example, a true answer publishes Available with the pspMethodsJson computed
            // earlier, while false or an exception publishes Unavailable.
            _availability.value = if (ready) {
                GooglePayAvailability.Available(pspMethodsJson)
            } else {
                GooglePayAvailability.Unavailable
            }
        }
    }

    // The payment-data request JSON, or null when there is nothing to ask for.
    fun paymentDataRequestJson(): String? =
        GooglePayRequestBuilder.paymentDataRequestJson(transactionAccessData)

    // Launches the Google Pay sheet.
    fun loadPaymentData(requestJson: String): Task<PaymentData> =
        googlePayClient.loadPaymentData(requestJson)

    // Routes a wallet-sheet success to the charge pipeline and forwards the outcome through
    // onChargeResult.
    fun onPaymentData(paymentDataJson: String) {
        // A sheet result that arrives while a charge is running is dropped, so the same wallet
        // session does not start a second charge here.
        if (_isCharging.value) return
        _isCharging.update { true }
        scope.launch {
            val result = transactionRepository.chargeWithGooglePay(transactionAccessData, paymentDataJson)
            // The flag is cleared before the host sees the result, so anything reacting to it
            // already observes isCharging as false. Success and failure are both passed on
            // unchanged.
            _isCharging.update { false }
            host.onChargeResult(result)
        }
    }

    // A user dismissal: reset the in-flight flag without surfacing an error.
    fun onCancelled() {
        // No host call is made, so the card step stays where it was and the user can try again.
        _isCharging.update { false }
    }

    // A sheet failure: reset in-flight, log the status code and any platform message, and
    // surface a generic PaystackError.
    fun onGooglePayError(statusCode: Int, message: String?) {
        // statusCode and message go only to the log. The host receives just the localized generic
        // error string.
        _isCharging.update { false }
        Logger.error(
            IllegalStateException("Google Pay returned status $statusCode"),
            "Google Pay failed with status $statusCode: ${message.orEmpty()}",
        )
        host.onChargeResult(Result.failure(PaystackError(stringProvider.getString(R.string.pstk_google_pay_error))))
    }
}
