/*
 * Adapts the Paystack core API services for the checkout UI. Each charge or authentication call
 * passes its arguments to one service, awaits the response and maps it into a UI model. Every
 * failure is caught into a Result instead of being thrown. The card flow uses CardPaymentsService
 * for the first charge and for each follow-up step (PIN, OTP, phone, birthday, address), while
 * every other channel has its own service. Live updates come back in two ways: observe methods
 * return the service's Flow unchanged, and await methods turn one listener callback into a single
 * suspended result, unsubscribing if the caller is cancelled. No state is kept between calls
 * beyond the injected services.
 */
package com.norbedor.android.ui.data.transaction

import com.norbedor.android.core.api.await
import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.AddressState
import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.core.api.models.CardParams
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.api.services.capitecpay.CapitecPayService
import com.norbedor.android.core.api.services.cards.CardPaymentsService
import com.norbedor.android.core.api.services.cards.RedirectAuthResultListener
import com.norbedor.android.core.api.services.mobilemoney.MobileMoneyService
import com.norbedor.android.core.api.services.qr.QRService
import com.norbedor.android.core.api.services.transactions.PaystackTransactionService
import com.norbedor.android.core.api.services.transactions.TransactionEventListener
import com.norbedor.android.core.api.services.transfer.TransferService
import com.norbedor.android.core.api.services.zap.ZapService
import com.norbedor.android.ui.models.CapitecCharge
import com.norbedor.android.ui.models.CapitecPayDetails
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.MobileMoneyCharge
import com.norbedor.android.ui.models.QRDetails
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.models.ZapDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Holds one service per payment channel, plus PaystackTransactionService for access-code lookup,
 * pending-charge checks, event reconnection and the channel list. The repository adds no caching,
 * so repeated calls always reach the services again.
 */
internal class TransactionRepositoryImpl(
    private val paystackTransactionService: PaystackTransactionService,
    private val cardPaymentsService: CardPaymentsService,
    private val mobileMoneyService: MobileMoneyService,
    private val transferService: TransferService,
    private val zapService: ZapService,
    private val qrService: QRService,
    private val capitecPayService: CapitecPayService,
) : TransactionRepository {
    /**
     * Returns the access code's data unmapped; any exception from the request or the await becomes
     * the Result's failure instead of reaching the caller.
     */
    override suspend fun getByAccessCode(accessCode: String): Result<AccessCodeData> =
        runCatching {
            paystackTransactionService.verifyAccessCode(accessCode).await()
        }

    override suspend fun chargeCard(
        accessCode: String,
        cardParams: CardParams,
        encryptionKey: String,
    ): Result<Charge> =
        runCatching {
            // The raw card charge response is converted by Charge.from, and an exception thrown
            // while mapping is caught by the same runCatching as a network failure.
            Charge.from(
                cardPaymentsService.charge(
                    accessCode = accessCode,
                    card = cardParams,
                    encryptionKey = encryptionKey,
                ).await(),
            )
        }

    override suspend fun chargeWithGooglePay(
        accessCodeData: AccessCodeData,
        paymentObject: String,
    ): Result<Charge> =
        runCatching {
            // Sends the access code for the request, then gives the full accessCodeData to
            // Charge.fromGooglePay together with the response.
            Charge.fromGooglePay(
                response = cardPaymentsService.chargeGooglePay(
                    accessCode = accessCodeData.accessCode,
                    paymentObject = paymentObject,
                ).await(),
                accessCodeData = accessCodeData,
            )
        }

    override suspend fun chargeMobileMoney(
        transactionId: String,
        provider: String,
        phone: String?,
    ): Result<MobileMoneyCharge> =
        runCatching {
            // A null phone is passed to the service as given; no default is chosen here.
            MobileMoneyCharge.from(
                mobileMoneyService.charge(
                    transactionId = transactionId,
                    provider = provider,
                    phone = phone,
                ).await(),
            )
        }

    override suspend fun chargeWithTransfer(
        transactionId: Long,
        fulfilLateNotification: Boolean,
        preferredProvider: String?,
    ): Result<TransferDetails> =
        runCatching {
            // transactionId is a Long here, unlike the String id used for mobile money.
            // fulfilLateNotification and the nullable preferredProvider go to the service as
            // given.
            TransferDetails.from(
                transferService.charge(
                    transactionId = transactionId,
                    fulfilLateNotification = fulfilLateNotification,
                    preferredProvider = preferredProvider,
                ).await(),
            )
        }

    /**
     * Returns the service's Flow with no Result wrapping, so any error reaches the collector
     * through the Flow rather than as a Result failure.
     */
    override fun observeTransferEvents(channelName: String): Flow<TransferEvent> =
        transferService.listenForTransferEvents(channelName)

    override suspend fun chargeWithZap(
        zapBankId: Int,
        transactionId: Long,
        walletId: String,
    ): Result<ZapDetails> =
        runCatching {
            // ZapDetails.from can yield null. That case becomes a PaystackError with a fixed retry
            // message, so the caller sees a failed Result rather than a success with no details.
            ZapDetails.from(
                zapService.charge(
                    zapBankId = zapBankId,
                    transactionId = transactionId,
                    walletId = walletId,
                ).await(),
            ) ?: throw PaystackError(
                "We couldn't start your Zap payment. Please try again.",
            )
        }

    override fun observeZapEvents(channelName: String): Flow<TransferEvent> =
        zapService.listenForZapEvents(channelName)

    override suspend fun generateQr(
        transactionId: String,
        channel: String,
        showsReference: Boolean,
    ): Result<QRDetails> =
        runCatching {
            // The response is kept in a local because its status and message are still needed when
            // QRDetails.from returns null.
            val response = qrService.generate(transactionId = transactionId, channel = channel).await()
            // When the mapping is null, the server message is shown only if status is not true.
            // For example, status false with a message of "Invalid channel" yields that text,
            // while status true or a null message falls back to the generic QR error.
            QRDetails.from(response = response, showsReference = showsReference)
                ?: throw PaystackError(
                    message =
                        response.message
                            ?.takeUnless { response.status == true }
                            ?: "We couldn't generate your QR code. Please try again.",
                )
        }

    override suspend fun authenticateCapitecPay(
        identifier: CapitecPayIdentifier,
        identifierValue: String,
        transactionId: String,
        encryptionKey: String,
    ): Result<CapitecPayDetails> =
        runCatching {
            val response = capitecPayService.authenticate(
                identifier = identifier,
                identifierValue = identifierValue,
                transactionId = transactionId,
                encryptionKey = encryptionKey,
            ).await()
            // The requested transactionId is passed as transactionId alongside the
            // response. A null result fails with the response message, or with a generic Capitec
            // Pay message when that message is null.
            CapitecPayDetails.from(
                response = response,
                transactionId = transactionId,
            ) ?: throw PaystackError(response.message ?: "We couldn't start your Capitec Pay payment.")
        }

    /**
     * QR and Capitec Pay events arrive as RedirectAuthResponse values, unlike the TransferEvent
     * flows used for transfer and Zap.
     */
    override fun observeQrEvents(channelName: String): Flow<RedirectAuthResponse> =
        qrService.listenForQrEvents(channelName)

    override suspend fun requeryCapitecPay(transactionReference: String): Result<CapitecCharge> =
        runCatching {
            // Looks the charge up by transaction reference and maps the response with
            // CapitecCharge.from; any exception becomes the Result's failure.
            CapitecCharge.from(
                capitecPayService.requery(transactionReference).await(),
            )
        }

    override fun observeCapitecPayEvents(channelName: String): Flow<RedirectAuthResponse> =
        capitecPayService.listenForCapitecPayEvents(channelName)

    override suspend fun checkPendingCharge(accessCode: String): Result<Charge> =
        runCatching {
            // Maps the pending-charge response with the same Charge.from used for card charges, so
            // callers handle both results alike.
            Charge.from(paystackTransactionService.checkPendingCharge(accessCode).await())
        }

    override fun reconnectEventsIfNeeded() {
        // Delegates straight to the service and returns nothing; no check for whether a reconnect
        // is needed is made here.
        paystackTransactionService.reconnectEventsIfNeeded()
    }

    override suspend fun authenticateWithPin(
        accessCode: String,
        pin: String,
        encryptionKey: String,
    ): Result<Charge> =
        runCatching {
            // Each card authentication step below follows the same pattern: send the step's input
            // with the access code, then map the reply with Charge.from inside runCatching.
            Charge.from(
                cardPaymentsService.authenticateWithPin(
                    accessCode = accessCode,
                    pin = pin,
                    encryptionKey = encryptionKey,
                ).await(),
            )
        }

    override suspend fun getAddressStateList(countryCode: String): Result<List<AddressState>> =
        runCatching {
            // The state list is returned unmapped, as the service's AddressState values.
            cardPaymentsService.getAddressStateList(countryCode).await()
        }

    override suspend fun authenticateWithAddress(
        accessCode: String,
        address: String,
        city: String,
        state: String,
        zipCode: String,
    ): Result<Charge> =
        runCatching {
            // The zipCode parameter is sent under the service's zipcode name; all address fields
            // pass through without checks here.
            Charge.from(
                cardPaymentsService.authenticateWithAddress(
                    accessCode = accessCode,
                    address = address,
                    city = city,
                    state = state,
                    zipcode = zipCode,
                ).await(),
            )
        }

    override suspend fun authenticateWithOtp(
        accessCode: String,
        otp: String,
    ): Result<Charge> =
        runCatching {
            Charge.from(
                cardPaymentsService.authenticateWithOtp(
                    accessCode = accessCode,
                    otp = otp,
                ).await(),
            )
        }

    override suspend fun authenticateWithPhone(
        accessCode: String,
        phoneNumber: String,
    ): Result<Charge> =
        runCatching {
            Charge.from(
                cardPaymentsService.authenticateWithPhone(
                    accessCode = accessCode,
                    phoneNumber = phoneNumber,
                ).await(),
            )
        }

    override suspend fun authenticateWithBirthday(
        accessCode: String,
        day: String,
        month: String,
        year: String,
    ): Result<Charge> =
        runCatching {
            // Day, month and year go to the service as separate strings, with no validation or
            // formatting here.
            Charge.from(
                cardPaymentsService.authenticateWithBirthday(
                    accessCode = accessCode,
                    day = day,
                    month = month,
                    year = year,
                ).await(),
            )
        }

    /**
     * Suspends until the 3DS listener fires for this transaction. onSuccess and onError each
     * resume the coroutine with a Result, so a listener error comes back as a failure instead of
     * being thrown.
     */
    override suspend fun await3dsResult(transactionId: String): Result<TransactionStatus> =
        suspendCancellableCoroutine { continuation ->
            // Both outcomes are delivered to the caller as a Result
            val callback =
                object : RedirectAuthResultListener {
                    override fun onSuccess(status: TransactionStatus) {
                        continuation.resume(Result.success(status))
                    }

                    override fun onError(exception: Throwable) {
                        continuation.resume(Result.failure(exception))
                    }
                }
            // The subscription is kept so that cancellation can detach the listener.
            val subscription =
                cardPaymentsService.listenFor3dsResult(
                    transactionId = transactionId,
                    callback = callback,
                )

            // Without this, cancelling the caller would leave the listener registered with the
            // service after nobody is waiting for it.
            continuation.invokeOnCancellation { subscription.unsubscribe() }
        }

    /**
     * Read from the service on every call rather than stored.
     */
    override fun getSupportedPaymentChannels(): List<PaymentChannel> =
        paystackTransactionService.supportedPaymentChannels

    /**
     * Uses the same one-shot pattern as await3dsResult, keyed by channel name: the first event or
     * error ends the wait, and cancellation unsubscribes from the channel.
     */
    override suspend fun awaitTransactionEvent(channelName: String): Result<TransactionEvent> =
        suspendCancellableCoroutine { continuation ->
            // Both outcomes are delivered to the caller as a Result
            val callback =
                object : TransactionEventListener {
                    override fun onSuccess(event: TransactionEvent) {
                        continuation.resume(Result.success(event))
                    }

                    override fun onError(exception: Throwable) {
                        continuation.resume(Result.failure(exception))
                    }
                }
            val subscription =
                paystackTransactionService.listenForTransactionEvent(
                    channelName = channelName,
                    callback = callback,
                )
            continuation.invokeOnCancellation {
                subscription.unsubscribe()
            }
        }
}
