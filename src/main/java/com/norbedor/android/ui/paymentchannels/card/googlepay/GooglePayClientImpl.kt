/*
 * Implements the Google Pay client over Play Services. On construction it builds one
 * PaymentsClient, set to the test or production environment by the transaction's test flag. Each
 * call parses its JSON string into a Wallet request. The readiness check suspends on the task
 * through a local await helper, which also cancels the coroutine if the task is cancelled, while
 * loadPaymentData hands the raw Task back for the caller to resolve. The manifest flag is read on
 * first use and then cached.
 */
package com.norbedor.android.ui.paymentchannels.card.googlepay

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Real [GooglePayClient] backed by Play Services.
 */
internal class GooglePayClientImpl(
    private val context: Context,
    isTestTransaction: Boolean
) : GooglePayClient {
    // Memoized: the manifest meta-data is read only once.
    @Suppress("DEPRECATION")
    private val walletApiEnabled: Boolean by lazy {
        // Any lookup failure counts as disabled, as does a missing metaData bundle or key.
        runCatching {
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData
                ?.getBoolean(WALLET_API_ENABLED_KEY, false) == true
        }.getOrDefault(false)
    }

    /**
     * The environment is fixed when this instance is built, so a different test flag needs a new
     * instance.
     */
    private val paymentsClient: PaymentsClient =
        Wallet.getPaymentsClient(
            context.applicationContext,
            Wallet.WalletOptions.Builder()
                .setEnvironment(
                    if (isTestTransaction) {
                        // pstk-allow-testonly-gate
                        WalletConstants.ENVIRONMENT_TEST
                    } else {
                        // pstk-allow-testonly-gate
                        WalletConstants.ENVIRONMENT_PRODUCTION
                    }
                )
                .build()
        )

    override fun isWalletApiEnabled(): Boolean = walletApiEnabled

    /**
     * Task failure or cancellation is thrown from this call through await.
     */
    override suspend fun isReadyToPay(requestJson: String): Boolean =
        paymentsClient.isReadyToPay(IsReadyToPayRequest.fromJson(requestJson)).await()

    override fun loadPaymentData(requestJson: String): Task<PaymentData> =
        paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(requestJson))

    private companion object {
        // Manifest meta-data flag that enables the Wallet API.
        const val WALLET_API_ENABLED_KEY = "com.google.android.gms.wallet.api.enabled"
    }
}

// Bridges a Play-services Task onto a coroutine.
private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnSuccessListener { result -> continuation.resume(result) }
    addOnFailureListener { error -> continuation.resumeWithException(error) }
    addOnCanceledListener { continuation.cancel() }
}
