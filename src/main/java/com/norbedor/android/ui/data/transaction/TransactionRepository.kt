package com.norbedor.android.ui.data.transaction

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.AddressState
import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.core.api.models.CardParams
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.ui.models.CapitecCharge
import com.norbedor.android.ui.models.CapitecPayDetails
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.MobileMoneyCharge
import com.norbedor.android.ui.models.QRDetails
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.models.ZapDetails

import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for accessing transaction-related data
 */
internal interface TransactionRepository {
    /**
     * Retrieves Access Code data from Access Code
     * @param accessCode The Access Code to retrieve transaction for
     * @return Result containing AccessCodeData or error
     */
    suspend fun getByAccessCode(accessCode: String): Result<AccessCodeData>

    /**
     * Charges a card with the provided details
     * @param accessCode The Access Code to charge
     * @param cardParams The card parameters
     * @param encryptionKey The encryption key
     * @return Result containing Charge or error
     */
    suspend fun chargeCard(
        accessCode: String,
        cardParams: CardParams,
        encryptionKey: String,
    ): Result<Charge>

    /**
     * Charges a Google Pay transaction with the provided details
     * @param accessCodeData The access code data for the transaction
     * @param paymentObject The payment object
     * @return Result containing Charge or error
     */
    suspend fun chargeWithGooglePay(
        accessCodeData: AccessCodeData,
        paymentObject: String,
    ): Result<Charge>

    /**
     * Initiates a mobile money charge
     * @param transactionId The transaction ID
     * @param provider The provider code
     * @param phone The phone number (optional)
     * @return Result containing MobileMoneyCharge or error
     */
    suspend fun chargeMobileMoney(
        transactionId: String,
        provider: String,
        phone: String? = null,
    ): Result<MobileMoneyCharge>

    /**
     * Initiates a bank transfer charge
     * @param transactionId The transaction ID
     * @param fulfilLateNotification Whether the caller wants a late-payment notification
     * @param preferredProvider Optional preferred provider
     * @return Result containing TransferDetails or error
     */
    suspend fun chargeWithTransfer(
        transactionId: Long,
        fulfilLateNotification: Boolean,
        preferredProvider: String? = null
    ): Result<TransferDetails>

    /**
     * Observes transfer events for a channel.
     * @param channelName Channel name
     * @return Flow of TransferEvent for this listener
     */
    fun observeTransferEvents(channelName: String): Flow<TransferEvent>

    /**
     * Initiates a Zap transfer charge
     * @param zapBankId The ID of the selected Zap bank
     * @param transactionId The transaction ID
     * @param walletId The wallet ID for this transaction
     * @return Result containing ZapDetails or error
     */
    suspend fun chargeWithZap(
        zapBankId: Int,
        transactionId: Long,
        walletId: String,
    ): Result<ZapDetails>

    /**
     * Observes ZAP events for a channel.
     * @param channelName Channel name
     * @return Flow of TransferEvent for this listener
     */
    fun observeZapEvents(channelName: String): Flow<TransferEvent>

    /**
     * Generates a QR code for the transaction
     * @param transactionId The transaction ID
     * @param channel The payment channel preference
     * @param showsReference Whether the reference is shown
     * @return Result containing QRDetails or error
     */
    suspend fun generateQr(
        transactionId: String,
        channel: String,
        showsReference: Boolean,
    ): Result<QRDetails>

    /**
     * Observes QR events for a channel.
     * @param channelName Channel name for the QR event stream
     * @return Flow of RedirectAuthResponse
     */
    fun observeQrEvents(channelName: String): Flow<RedirectAuthResponse>

    /**
     * Authenticates a Capitec Pay charge
     * @param identifier The identifier type
     * @param identifierValue The identifier value
     * @param transactionId The transaction ID
     * @param encryptionKey The encryption key
     * @return Result containing CapitecPayDetails or error
     */
    suspend fun authenticateCapitecPay(
        identifier: CapitecPayIdentifier,
        identifierValue: String,
        transactionId: String,
        encryptionKey: String,
    ): Result<CapitecPayDetails>

    /**
     * Re-queries a Capitec Pay charge using the transaction reference
     * @param transactionReference The transaction reference
     * @return Result containing CapitecCharge or error
     */
    suspend fun requeryCapitecPay(transactionReference: String): Result<CapitecCharge>

    /**
     * Observes Capitec Pay events for a channel.
     * @param channelName Channel name for the Capitec Pay event stream
     * @return Flow of RedirectAuthResponse
     */
    fun observeCapitecPayEvents(channelName: String): Flow<RedirectAuthResponse>

    /**
     * Checks for a pending charge using the access code
     * @param accessCode The access code to check
     * @return Result containing Charge or error
     */
    suspend fun checkPendingCharge(accessCode: String): Result<Charge>

    /**
     * Authenticates OTP using the provided access code and OTP
     * @param accessCode The access code of the transaction
     * @param otp The OTP to authenticate
     * @return Result containing Charge or error
     */
    suspend fun authenticateWithOtp(
        accessCode: String,
        otp: String,
    ): Result<Charge>

    /**
     * Authenticates phone number using the provided access code and phone number
     * @param accessCode The access code of the transaction
     * @param phoneNumber The phone number to authenticate
     * @return Result containing Charge or error
     */
    suspend fun authenticateWithPhone(
        accessCode: String,
        phoneNumber: String,
    ): Result<Charge>

    /**
     * Authenticates birthday using the provided access code and birthday
     * @param accessCode The access code of the transaction
     * @param day The day of the birthday
     * @param month The month of the birthday
     * @param year The year of the birthday
     * @return Result containing Charge or error
     */
    suspend fun authenticateWithBirthday(
        accessCode: String,
        day: String,
        month: String,
        year: String,
    ): Result<Charge>

    /**
     * Authenticates address using the provided access code and address
     * @param accessCode The access code of the transaction
     * @param address The address to authenticate
     * @param city The city to authenticate
     * @param state The state to authenticate
     * @param zipCode The zip code to authenticate
     * @return Result containing Charge or error
     */
    suspend fun authenticateWithAddress(
        accessCode: String,
        address: String,
        city: String,
        state: String,
        zipCode: String,
    ): Result<Charge>

    /**
     * Gets the address state list for a country
     * @param countryCode The country code
     * @return Result containing list of AddressState or error
     */
    suspend fun getAddressStateList(countryCode: String): Result<List<AddressState>>

    /**
     * Waits for a 3D Secure result for the given transaction ID
     * @param transactionId The transaction ID to wait for
     * @return Result containing TransactionStatus or error
     */
    suspend fun await3dsResult(transactionId: String): Result<TransactionStatus>

    /**
     * Authenticates PIN using the provided access code and PIN
     * @param accessCode The access code of the transaction
     * @param pin The PIN to authenticate
     * @param encryptionKey The encryption key
     * @return Result containing Charge or error
     */
    suspend fun authenticateWithPin(
        accessCode: String,
        pin: String,
        encryptionKey: String,
    ): Result<Charge>

    /**
     * Waits for a transaction event on the given channel
     */
    suspend fun awaitTransactionEvent(channelName: String): Result<TransactionEvent>

    /**
     * Gets the supported payment channels
     * @return List of supported PaymentChannel values
     */
    fun getSupportedPaymentChannels(): List<PaymentChannel>

    /**
     * Reconnects the event connection if it is currently disconnected.
     */
    fun reconnectEventsIfNeeded()
}
