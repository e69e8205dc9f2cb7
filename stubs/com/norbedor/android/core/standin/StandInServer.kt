// Stand-in for the payment server the core services talk to. It keeps transactions and their
// current charge in memory and answers every service call from that state and the call's input.
// Transactions are created with createTransaction; the payer's side (approving a prompt, sending
// a transfer, scanning a QR, finishing 3DS) is played by the approve/pay/fail/send functions,
// which settle the charge and send the live events the sheet waits for.
package com.norbedor.android.core.standin

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.api.models.AddressState
import com.norbedor.android.core.api.models.CapitecPayAuthenticateResponse
import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.core.api.models.CardParams
import com.norbedor.android.core.api.models.ChannelOptions
import com.norbedor.android.core.api.models.ChannelSettings
import com.norbedor.android.core.api.models.ChargeResponse
import com.norbedor.android.core.api.models.GooglePayChargeResponse
import com.norbedor.android.core.api.models.GooglePayChargeStatus
import com.norbedor.android.core.api.models.GooglePaySettings
import com.norbedor.android.core.api.models.MobileMoneyChannelOption
import com.norbedor.android.core.api.models.MobileMoneyChargeResponse
import com.norbedor.android.core.api.models.MobileMoneyChargeResponse.DisplayType
import com.norbedor.android.core.api.models.PayWithTransferResponse
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.core.api.models.PaystackError
import com.norbedor.android.core.api.models.QRGenerateResponse
import com.norbedor.android.core.api.models.RedirectAuthResponse
import com.norbedor.android.core.api.models.SupportedBank
import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.models.TransactionStatus
import com.norbedor.android.core.api.models.TransferEvent
import com.norbedor.android.core.api.models.ZapMandateResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject

/**
 * Every answer is computed inside this process from in-memory state, not by a payment server over
 * the network. That state lasts only until reset or until the process ends.
 */
object StandInServer {
    /** Put this bank in supportedBanks to offer Zap (the sheet adds the Zap row itself). */
    val ZAP_BANK = SupportedBank(slug = "zap", id = 9001)

    /** The QR provider code the sheet looks for in channelOptions.qr. */
    const val QR_PROVIDER = "MPASS_OLTI"

    /** Provider key the sheet sends for M-Pesa paybill (offline) payment. */
    private const val MPESA_OFFLINE = "MPESA_OFF"

    /**
     * The same fixed PIN is used for every test card, whereas a real issuer checks each card's own
     * PIN.
     */
    const val VALID_PIN = "1234"
    /**
     * One fixed OTP is used for every charge. No OTP is actually delivered to the payer.
     */
    const val VALID_OTP = "123456"

    /** Seconds the payer has to approve a mobile money prompt before the sheet checks. */
    private const val MOBILE_MONEY_TIMER_SECONDS = 60

    /** The mobile money prompt timer sent with each charge (tests may shorten it). */
    @Volatile
    var mobileMoneyTimerSeconds: Int = MOBILE_MONEY_TIMER_SECONDS

    /** Seconds the payer has to approve a Capitec Pay request. */
    const val CAPITEC_PAY_TIME_TO_LIVE_SECONDS = 120

    /** Delay before each service call is answered (0 = at once). */
    @Volatile
    var responseDelayMs: Long = 0

    /**
     * Whether the live event connection is up. While [disconnectEvents] holds it down, events sent
     * to transfer, Zap and QR listeners are lost; the sheet's reconnectEventsIfNeeded restores it.
     */
    @Volatile
    var eventsConnected: Boolean = true
        private set

    /** Where QR images are written; their URLs are file:// URLs into this folder. */
    @Volatile
    var imageDirectory: File = File(System.getProperty("java.io.tmpdir") ?: ".", "standin-images")

    private class Transaction(val data: AccessCodeData) {
        var charge: Charge? = null
    }

    private class Charge(
        val channel: PaymentChannel,
        var status: TransactionStatus,
        val eventChannel: String? = null,
    ) {
        var message: String? = null
        var displayText: String? = null
        var authUrl: String? = null
        var countryCode: String? = null
        var settlesOnNextCheck = false

        fun succeed(text: String) {
            status = TransactionStatus.Success
            message = text
        }

        fun fail(text: String) {
            status = TransactionStatus.Failed
            message = text
        }
    }

    private val transactions = mutableListOf<Transaction>()
    private var events = EventHub()
    private var nextId = FIRST_ID
    private var nextChannel = 1

    private const val FIRST_ID = 1_000_001L
    private const val TRANSFER_ACCOUNT_MINUTES = 30

    // region Merchant side

    /**
     * Creates a transaction and returns its data as the sheet will see it, including the
     * access code. Channels, options and the test flag come back as given. To offer Zap, pass
     * [ZAP_BANK] in [supportedBanks]; Google Pay is enabled when [googlePay] is given.
     */
    @Synchronized
    fun createTransaction(
        amount: Long,
        currency: String = "NGN",
        merchantName: String = "Stand-in Store",
        channels: List<PaymentChannel> = listOf(PaymentChannel.CARD),
        channelOptions: ChannelOptions = ChannelOptions(),
        testMode: Boolean = true,
        supportedBanks: List<SupportedBank>? = null,
        googlePay: GooglePaySettings? = null,
    ): AccessCodeData {
        require(amount > 0) { "amount must be positive" }
        require(currency.matches(Regex("[A-Z]{3}"))) { "currency must be a 3-letter code" }
        val id = nextId++
        val data = AccessCodeData(
            id = id.toString(),
            accessCode = UUID.randomUUID().toString().replace("-", "").take(15),
            reference = "T$id",
            amount = amount,
            currency = currency,
            merchantName = merchantName,
            email = "customer@example.com",
            channels = channels,
            channelOptions = channelOptions,
            encryptionKey = "standin-key-$id",
            isTestTransaction = testMode,
            isGooglePayEnabled = googlePay != null,
            channelSettings = googlePay?.let { ChannelSettings(googlePay = it) },
            merchantChannelSettings = null,
            supportedBanks = supportedBanks,
        )
        transactions += Transaction(data)
        return data
    }

    /** A mobile money option for MPESA, ATL_KE (Kenya) or MTN, ATL, VOD (Ghana). */
    fun mobileMoneyOption(key: String): MobileMoneyChannelOption =
        when (key.uppercase()) {
            "MPESA" -> MobileMoneyChannelOption(key, "M-Pesa", false, KENYA_PHONE)
            "ATL_KE" -> MobileMoneyChannelOption(key, "Airtel Money", false, KENYA_PHONE)
            "MTN" -> MobileMoneyChannelOption(key, "MTN", false, GHANA_PHONE)
            "ATL" -> MobileMoneyChannelOption(key, "AirtelTigo", false, GHANA_PHONE)
            "VOD" -> MobileMoneyChannelOption(key, "Telecel", false, GHANA_PHONE)
            else -> throw IllegalArgumentException("No stand-in option for $key")
        }

    private const val KENYA_PHONE = "^\\+?254[17]\\d{8}$"
    private const val GHANA_PHONE = "^\\+?233\\d{9}$"

    /** Forgets every transaction, charge, kept event and listener. */
    @Synchronized
    fun reset() {
        transactions.clear()
        events = EventHub()
        nextId = FIRST_ID
        nextChannel = 1
        responseDelayMs = 0
        mobileMoneyTimerSeconds = MOBILE_MONEY_TIMER_SECONDS
        eventsConnected = true
    }

    /** The live event connection drops (e.g. while the app is in the background). */
    fun disconnectEvents() {
        eventsConnected = false
    }

    internal fun reconnectEvents() {
        eventsConnected = true
    }

    // endregion

    // region Payer side. [key] is the transaction's access code, id or reference.

    /** The payer approves the mobile money prompt (or pays the paybill). */
    @Synchronized
    fun approveMobileMoney(key: String, message: String = "Payment approved") =
        settle(key, PaymentChannel.MOBILE_MONEY, true, message) {
            TransactionEvent(TransactionStatus.Success, message)
        }

    @Synchronized
    fun declineMobileMoney(key: String, message: String = "The payment was declined on the phone") =
        settle(key, PaymentChannel.MOBILE_MONEY, false, message) {
            TransactionEvent(TransactionStatus.Failed, message)
        }

    /**
     * The payer sends [amount] to the transfer account. The exact amount pays the transaction:
     * the bank's credit events come first, then success. Any other amount fails it with a refund
     * notice.
     */
    @Synchronized
    fun sendTransfer(key: String, amount: Long) {
        val expected = find(key).data.amount
        if (amount == expected) {
            val channel = checkNotNull(waitingCharge(key, PaymentChannel.BANK_TRANSFER).eventChannel)
            events.publish(channel, TransferEvent("credit_request_pending", null))
            events.publish(channel, TransferEvent("credit_request_received", null))
            settle(key, PaymentChannel.BANK_TRANSFER, true, "Transfer received") {
                TransferEvent("success", it)
            }
        } else {
            val message = "Expected $expected but received $amount. The transfer will be refunded."
            settle(key, PaymentChannel.BANK_TRANSFER, false, message) {
                TransferEvent("incorrect_amount_sent", it)
            }
        }
    }

    @Synchronized
    fun rejectTransfer(key: String, message: String = "Your bank rejected the transfer. It will be refunded.") =
        settle(key, PaymentChannel.BANK_TRANSFER, false, message) { TransferEvent("credit_request_rejected", it) }

    @Synchronized
    fun failTransfer(key: String, message: String = "The transfer failed") =
        settle(key, PaymentChannel.BANK_TRANSFER, false, message) { TransferEvent("failed", it) }

    /** The payer opens the payment link or scans the code; approval in the app is pending. */
    @Synchronized
    fun openZap(key: String) {
        val channel = checkNotNull(waitingCharge(key, PaymentChannel.ZAP).eventChannel)
        events.publish(channel, TransferEvent("pending", null))
    }

    @Synchronized
    fun payZap(key: String, message: String = "Payment received") =
        settle(key, PaymentChannel.ZAP, true, message) { TransferEvent("success", it) }

    @Synchronized
    fun failZap(key: String, message: String = "The Zap payment failed") =
        settle(key, PaymentChannel.ZAP, false, message) { TransferEvent("failed", it) }

    @Synchronized
    fun payQr(key: String, message: String = "Payment received") =
        settleWithResult(key, PaymentChannel.QR, true, message)

    @Synchronized
    fun failQr(key: String, message: String = "The QR payment failed") =
        settleWithResult(key, PaymentChannel.QR, false, message)

    @Synchronized
    fun approveCapitecPay(key: String, message: String = "Payment approved") =
        settleWithResult(key, PaymentChannel.CAPITEC_PAY, true, message)

    @Synchronized
    fun declineCapitecPay(key: String, message: String = "The payment was declined in the banking app") =
        settleWithResult(key, PaymentChannel.CAPITEC_PAY, false, message)

    /** The payer finishes (or fails) the 3DS page of a [StandInCard.REDIRECT_3DS] charge. */
    @Synchronized
    fun complete3ds(key: String, approve: Boolean = true) {
        val transaction = find(key)
        val charge = transaction.charge
            ?.takeIf { it.channel == PaymentChannel.CARD && it.status == TransactionStatus.OpenUrl }
            ?: throw IllegalStateException("No card charge of $key is waiting for 3DS")
        if (approve) charge.succeed("Approved") else charge.fail("3DS authentication failed")
        events.publish(threeDsChannel(transaction.data.id), charge.status)
    }

    private fun settle(
        key: String,
        channel: PaymentChannel,
        success: Boolean,
        message: String,
        event: (String) -> Any,
    ) {
        val charge = waitingCharge(key, channel)
        if (success) charge.succeed(message) else charge.fail(message)
        events.publish(checkNotNull(charge.eventChannel), event(message))
    }

    /** QR and Capitec Pay listeners get the outcome as a RedirectAuthResponse. */
    private fun settleWithResult(key: String, channel: PaymentChannel, success: Boolean, message: String) =
        settle(key, channel, success, message) {
            RedirectAuthResponse(if (success) TransactionStatus.Success else TransactionStatus.Failed, it)
        }

    private fun waitingCharge(key: String, channel: PaymentChannel): Charge =
        find(key).charge
            ?.takeIf { it.channel == channel && it.status == TransactionStatus.Requery }
            ?: throw IllegalStateException("No $channel charge of $key is waiting for the payer")

    // endregion

    // region Transactions service

    @Synchronized
    internal fun verifyAccessCode(accessCode: String): AccessCodeData = open(byAccessCode(accessCode)).data

    /** The transaction's channels, plus Zap when it has the Zap bank. */
    internal fun supportedChannels(data: AccessCodeData): List<PaymentChannel> =
        (data.channels + listOfNotNull(PaymentChannel.ZAP.takeIf { zapBank(data) != null })).distinct()

    @Synchronized
    internal fun checkPendingCharge(accessCode: String): ChargeResponse {
        val transaction = byAccessCode(accessCode)
        val charge = transaction.charge ?: throw PaystackError("No charge has been made on this transaction")
        // A PENDING test card settles on the first check after the charge, however little time has
        // passed, with no issuer deciding the outcome.
        if (charge.settlesOnNextCheck && charge.status == TransactionStatus.Pending) {
            charge.succeed("Approved")
        }
        return transaction.response()
    }

    @Synchronized
    internal fun transactionEvents(channelName: String, onEvent: (TransactionEvent) -> Unit) =
        events.listenOnce(channelName, onEvent)

    // endregion

    // region Cards service

    @Synchronized
    internal fun chargeCard(accessCode: String, card: CardParams, encryptionKey: String): ChargeResponse {
        val transaction = open(byAccessCode(accessCode))
        transaction.requireChannel(PaymentChannel.CARD)
        transaction.requireKey(encryptionKey)
        val testCard = StandInCards.check(card)
        // A Luhn-valid number that is not a StandInCard is approved at once with status Success,
        // and no issuer is involved.
        val charge = Charge(PaymentChannel.CARD, testCard?.firstStep ?: TransactionStatus.Success)
        when (testCard) {
            null, StandInCard.SUCCESS -> charge.message = "Approved"
            StandInCard.OTP -> charge.displayText = "Enter the OTP sent to your phone"
            StandInCard.PHONE -> charge.displayText = "Enter the phone number linked to your card"
            StandInCard.BIRTHDAY -> charge.displayText = "Enter your date of birth"
            StandInCard.ADDRESS -> charge.countryCode = "US"
            StandInCard.REDIRECT_3DS ->
                charge.authUrl = threeDsUrl(transaction.data.reference)
            StandInCard.DECLINED -> charge.message = "Declined"
            StandInCard.PENDING -> charge.settlesOnNextCheck = true
            StandInCard.TIMEOUT -> charge.message = "Transaction timed out"
            StandInCard.PIN -> Unit
        }
        transaction.charge = charge
        return transaction.response()
    }

    /** Charges the wallet's payment data; its token ([StandInGooglePayToken]) decides the outcome. */
    @Synchronized
    internal fun chargeGooglePay(accessCode: String, paymentObject: String): GooglePayChargeResponse {
        val transaction = open(byAccessCode(accessCode))
        if (!transaction.data.isGooglePayEnabled) throw PaystackError("Google Pay is not enabled for this transaction")
        val token = runCatching {
            JSONObject(paymentObject).getJSONObject("paymentMethodData")
                .getJSONObject("tokenizationData").getString("token")
        }.getOrNull() ?: throw PaystackError("The Google Pay payment data has no token")
        val outcome = StandInGooglePayToken.fromToken(token) ?: throw PaystackError("Invalid Google Pay token")
        val reference = transaction.data.reference
        val charge = Charge(PaymentChannel.CARD, TransactionStatus.Success)
        // Only the plain token string is matched against StandInGooglePayToken. No payment data is
        // decrypted, as a gateway does with a real Google Pay token.
        val status = when (outcome) {
            StandInGooglePayToken.SUCCESS -> GooglePayChargeStatus.SUCCESS.also { charge.succeed("Approved") }
            StandInGooglePayToken.DECLINED -> GooglePayChargeStatus.FAILED.also { charge.fail("Declined") }
            StandInGooglePayToken.REDIRECT_3DS -> GooglePayChargeStatus.AUTH.also {
                charge.status = TransactionStatus.OpenUrl
                charge.authUrl = threeDsUrl(reference)
            }
        }
        transaction.charge = charge
        return GooglePayChargeResponse(
            status = status,
            message = charge.message,
            data = GooglePayChargeResponse.Data(
                reference = reference,
                trxref = reference,
                auth = "3DS".takeIf { charge.authUrl != null },
                redirectUrl = charge.authUrl,
            ),
        )
    }

    @Synchronized
    internal fun authenticateWithPin(accessCode: String, pin: String, encryptionKey: String): ChargeResponse {
        val (transaction, charge) = cardStep(accessCode, TransactionStatus.SendPin)
        transaction.requireKey(encryptionKey)
        // Any four digits other than VALID_PIN fail the charge with "Incorrect PIN". The charge is
        // not left waiting for another try.
        if (!pin.matches(Regex("\\d{4}"))) throw PaystackError("The PIN must be 4 digits")
        if (pin == VALID_PIN) charge.succeed("Approved") else charge.fail("Incorrect PIN")
        return transaction.response()
    }

    @Synchronized
    internal fun authenticateWithOtp(accessCode: String, otp: String): ChargeResponse {
        val (transaction, charge) = cardStep(accessCode, TransactionStatus.SentOtp)
        if (!otp.matches(Regex("\\d{4,8}"))) throw PaystackError("Enter the OTP you received")
        if (otp == VALID_OTP) charge.succeed("Approved") else charge.fail("Invalid OTP")
        return transaction.response()
    }

    @Synchronized
    internal fun authenticateWithPhone(accessCode: String, phoneNumber: String): ChargeResponse {
        val (transaction, charge) = cardStep(accessCode, TransactionStatus.SendPhone)
        val digits = phoneNumber.trim().removePrefix("+").filterNot { it == ' ' }
        if (!digits.matches(Regex("\\d{10,15}"))) throw PaystackError("Invalid phone number")
        charge.status = TransactionStatus.SentOtp
        // No OTP is sent to this number; the text only shows its last four digits. For example,
        // "+234 801 234 5678" becomes "******5678", and VALID_OTP then approves the charge.
        charge.displayText = "Enter the OTP sent to ******${digits.takeLast(4)}"
        return transaction.response()
    }

    @Synchronized
    internal fun authenticateWithBirthday(accessCode: String, day: String, month: String, year: String): ChargeResponse {
        val (transaction, charge) = cardStep(accessCode, TransactionStatus.SendBirthday)
        val date = runCatching {
            GregorianCalendar(year.trim().toInt(), month.trim().toInt() - 1, day.trim().toInt()).apply {
                isLenient = false
                time // throws on an impossible date
            }
        }.getOrNull()
        // Any real date from 1900 up to today approves the step. Nothing is compared with a date
        // held for the card.
        val valid = date != null &&
            date.get(Calendar.YEAR) >= 1900 &&
            date.before(Calendar.getInstance())
        if (!valid) throw PaystackError("Invalid date of birth")
        charge.succeed("Approved")
        return transaction.response()
    }

    @Synchronized
    internal fun authenticateWithAddress(
        accessCode: String,
        address: String,
        city: String,
        state: String,
        zipcode: String,
    ): ChargeResponse {
        val (transaction, charge) = cardStep(accessCode, TransactionStatus.SendAddress)
        val states = StandInCards.states(charge.countryCode.orEmpty()).orEmpty()
        when {
            address.isBlank() -> throw PaystackError("Enter the street address")
            city.isBlank() -> throw PaystackError("Enter the city")
            states.none { it.abbreviation == state } -> throw PaystackError("Unknown state $state")
            !zipcode.trim().matches(Regex("\\d{5}(-\\d{4})?")) -> throw PaystackError("Invalid ZIP code")
        }
        // Any non-blank street and city, a listed state abbreviation and a well-formed ZIP code
        // approve the step. No address on file is checked.
        charge.succeed("Approved")
        return transaction.response()
    }

    internal fun addressStates(countryCode: String): List<AddressState> =
        StandInCards.states(countryCode) ?: throw PaystackError("No state list for country \"$countryCode\"")

    @Synchronized
    internal fun threeDsResults(transactionId: String, onResult: (TransactionStatus) -> Unit) =
        events.listenOnce(threeDsChannel(transactionId), onResult)

    private fun threeDsChannel(transactionId: String) = "3DS_$transactionId"

    /**
     * The .invalid top-level domain is reserved and never resolves, so opening this authUrl loads
     * no page. The 3DS outcome comes only from complete3ds.
     */
    private fun threeDsUrl(reference: String) = "https://checkout.stand-in.invalid/3ds/$reference"

    private fun cardStep(accessCode: String, step: TransactionStatus): Pair<Transaction, Charge> {
        val transaction = open(byAccessCode(accessCode))
        val charge = transaction.charge
            ?.takeIf { it.channel == PaymentChannel.CARD && it.status == step }
            ?: throw PaystackError("This charge is not waiting for that step")
        return transaction to charge
    }

    // endregion

    // region Mobile money service

    @Synchronized
    internal fun chargeMobileMoney(transactionId: String, provider: String, phone: String?): MobileMoneyChargeResponse {
        val transaction = open(byId(transactionId))
        transaction.requireChannel(PaymentChannel.MOBILE_MONEY)
        val offline = provider == MPESA_OFFLINE
        val options = transaction.data.channelOptions.mobileMoney.orEmpty()
        val option = options.find { it.key.equals(if (offline) "MPESA" else provider, ignoreCase = true) }
            ?: throw PaystackError("Mobile money provider $provider is not available for this transaction")
        val channelName = newChannel("MOBILE_MONEY", transaction)

        fun reply(params: MobileMoneyChargeResponse.DisplayParams) =
            MobileMoneyChargeResponse(channelName, phone, provider, transaction.data.id, params)

        if (offline) {
            transaction.charge = Charge(PaymentChannel.MOBILE_MONEY, TransactionStatus.Requery, channelName)
            // The paybill number is the same fixed value for every transaction. The payment is
            // only simulated, through approveMobileMoney or declineMobileMoney.
            return reply(
                MobileMoneyChargeResponse.DisplayParams(
                    type = DisplayType.MPESA_OFFLINE_PAYMENT_INSTRUCTIONS,
                    message = "Pay with the M-Pesa paybill",
                    timer = 0,
                    paybillNumber = "123123",
                    accountNumber = transaction.data.reference,
                ),
            )
        }
        if (phone.isNullOrBlank()) throw PaystackError("Enter your ${option.value} phone number")
        val pattern = option.phoneNumberRegex.ifBlank { "^\\+?\\d{9,15}$" }
        if (!Regex(pattern).matches(phone)) throw PaystackError("Invalid ${option.value} phone number")
        transaction.charge = Charge(PaymentChannel.MOBILE_MONEY, TransactionStatus.Requery, channelName)
        return reply(
            MobileMoneyChargeResponse.DisplayParams(
                type = DisplayType.POP,
                message = "Approve the payment prompt sent to $phone",
                timer = mobileMoneyTimerSeconds,
            ),
        )
    }

    // endregion

    // region Transfer service

    @Synchronized
    internal fun chargeTransfer(transactionId: Long, preferredProvider: String?): PayWithTransferResponse {
        val transaction = open(byId(transactionId.toString()))
        transaction.requireChannel(PaymentChannel.BANK_TRANSFER)
        val banks = transaction.data.channelOptions.bankTransfer.orEmpty()
        if (banks.isEmpty()) throw PaystackError("Bank transfer is not available for this transaction")
        val slug = preferredProvider
            ?.let { wanted -> banks.find { it.equals(wanted, ignoreCase = true) } ?: throw PaystackError("Bank $wanted is not available") }
            ?: banks.first()
        val channelName = newChannel("TRANSFER", transaction)
        transaction.charge = Charge(PaymentChannel.BANK_TRANSFER, TransactionStatus.Requery, channelName)
        // The expiry is only reported. Nothing here checks it, so sendTransfer still settles the
        // charge after the 30 minutes have passed.
        val expiresAt = Date(System.currentTimeMillis() + TRANSFER_ACCOUNT_MINUTES * 60_000L)
        // The account number is derived from the id, not issued by a bank. For example, id 1000001
        // gives 1000001 % 100000000 = 1000001, padded to "01000001", so the account number is
        // "9901000001".
        return PayWithTransferResponse(
            accountName = transaction.data.merchantName,
            accountNumber = "99" + (transactionId % 100_000_000).toString().padStart(8, '0'),
            transactionReference = transaction.data.reference,
            bank = PayWithTransferResponse.Bank(
                name = slug.split('-').joinToString(" ") { it.replaceFirstChar(Char::uppercaseChar) },
                slug = slug,
            ),
            accountExpiresAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(expiresAt),
            transactionId = transaction.data.id,
            eventChannel = channelName,
        )
    }

    /** Events sent while [eventsConnected] is false never reach this listener. */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    internal fun <T> eventFlow(channelName: String): Flow<T> =
        callbackFlow {
            val subscription = events.subscribe(channelName, once = false) { if (eventsConnected) trySend(it as T) }
            awaitClose { subscription.unsubscribe() }
        }

    // endregion

    // region Zap service

    @Synchronized
    internal fun chargeZap(zapBankId: Int, transactionId: Long, walletId: String): ZapMandateResponse {
        val transaction = open(byId(transactionId.toString()))
        val bank = zapBank(transaction.data) ?: throw PaystackError("Zap is not available for this transaction")
        if (bank.id != zapBankId) throw PaystackError("Unknown Zap bank $zapBankId")
        if (walletId.isBlank()) throw PaystackError("A wallet id is needed for Zap")
        val channelName = newChannel("ZAP", transaction)
        transaction.charge = Charge(PaymentChannel.ZAP, TransactionStatus.Requery, channelName)
        // This URL is also under the reserved .invalid domain and never opens. Only openZap,
        // payZap and failZap move the charge on.
        val paymentUrl = "https://zap.stand-in.invalid/pay/${channelName.lowercase()}"
        return ZapMandateResponse(
            paymentUrl = paymentUrl,
            qrImage = QrImages.write(paymentUrl, imageDirectory),
            pusherChannel = channelName,
        )
    }

    private fun zapBank(data: AccessCodeData) = data.supportedBanks?.find { it.slug == ZAP_BANK.slug }

    // endregion

    // region QR service

    @Synchronized
    internal fun generateQr(transactionId: String, channel: String): QRGenerateResponse {
        val transaction = open(byId(transactionId))
        transaction.requireChannel(PaymentChannel.QR)
        if (transaction.data.channelOptions.qr.orEmpty().none { it.trim() == channel.trim() }) {
            return QRGenerateResponse(status = false, message = "Invalid channel", data = null)
        }
        val channelName = newChannel("QR", transaction)
        val code = "SQR" + channelName.filter(Char::isDigit)
        transaction.charge = Charge(PaymentChannel.QR, TransactionStatus.Requery, channelName)
        return QRGenerateResponse(
            status = true,
            message = "QR code generated",
            data = QRGenerateResponse.Data(
                url = QrImages.write(code, imageDirectory),
                channel = channelName,
                errors = false,
                qrCode = code,
            ),
        )
    }

    // endregion

    // region Capitec Pay service

    @Synchronized
    internal fun authenticateCapitecPay(
        identifier: CapitecPayIdentifier,
        identifierValue: String,
        transactionId: String,
        encryptionKey: String,
    ): CapitecPayAuthenticateResponse {
        val transaction = open(byId(transactionId))
        transaction.requireChannel(PaymentChannel.CAPITEC_PAY)
        transaction.requireKey(encryptionKey)
        val (pattern, label) = when (identifier) {
            CapitecPayIdentifier.CELLPHONE -> "0[6-8]\\d{8}" to "cellphone number"
            CapitecPayIdentifier.ID_NUMBER -> "\\d{13}" to "ID number"
            CapitecPayIdentifier.ACCOUNT_NUMBER -> "\\d{1,20}" to "account number"
        }
        // Only the identifier's format is checked; no payer or bank account is looked up. Approval
        // comes from approveCapitecPay, not from a banking app.
        if (!identifierValue.matches(Regex(pattern))) {
            return CapitecPayAuthenticateResponse(status = false, message = "Invalid $label", data = null)
        }
        // The sheet derives this channel name from the transaction id itself.
        val channelName = "CAPITECPAY_${transaction.data.id}"
        events.clear(channelName)
        transaction.charge = Charge(PaymentChannel.CAPITEC_PAY, TransactionStatus.Requery, channelName)
        return CapitecPayAuthenticateResponse(
            status = true,
            message = "Approve the payment in your banking app",
            data = CapitecPayAuthenticateResponse.Data(timeToLive = CAPITEC_PAY_TIME_TO_LIVE_SECONDS),
        )
    }

    /** "success", "failed" or "pending". */
    @Synchronized
    internal fun requeryCapitecPay(reference: String): String {
        val transaction = transactions.find { it.data.reference == reference }
            ?: throw PaystackError("No transaction found with this reference")
        val charge = transaction.charge?.takeIf { it.channel == PaymentChannel.CAPITEC_PAY }
            ?: throw PaystackError("No Capitec Pay charge has been made on this transaction")
        return when (charge.status) {
            TransactionStatus.Success -> "success"
            TransactionStatus.Failed -> "failed"
            else -> "pending"
        }
    }

    // endregion

    // region Helpers

    private fun byAccessCode(accessCode: String): Transaction =
        transactions.find { it.data.accessCode == accessCode }
            ?: throw PaystackError("No transaction found for this access code")

    private fun byId(id: String): Transaction =
        transactions.find { it.data.id == id } ?: throw PaystackError("No transaction found with id $id")

    /** Payer-side lookup by access code, id or reference. */
    private fun find(key: String): Transaction =
        transactions.find { key == it.data.accessCode || key == it.data.id || key == it.data.reference }
            ?: throw IllegalArgumentException("No stand-in transaction for $key")

    /** Refuses further work on a paid transaction. */
    private fun open(transaction: Transaction): Transaction {
        if (transaction.charge?.status == TransactionStatus.Success) {
            throw PaystackError("This transaction has already been paid")
        }
        return transaction
    }

    private fun Transaction.requireChannel(channel: PaymentChannel) {
        if (channel !in data.channels) throw PaystackError("$channel is not enabled for this transaction")
    }

    private fun Transaction.requireKey(encryptionKey: String) {
        if (encryptionKey != data.encryptionKey) throw PaystackError("Invalid encryption key")
    }

    private fun newChannel(prefix: String, transaction: Transaction) =
        "${prefix}_${transaction.data.id}_${nextChannel++}"

    private fun Transaction.response(): ChargeResponse {
        val current = checkNotNull(charge)
        return ChargeResponse(
            status = current.status,
            amount = data.amount,
            currency = data.currency,
            reference = data.reference,
            authUrl = current.authUrl,
            displayText = current.displayText,
            message = current.message,
            authorization = current.countryCode?.let { ChargeResponse.Authorization(it) },
        )
    }

    // endregion
}
