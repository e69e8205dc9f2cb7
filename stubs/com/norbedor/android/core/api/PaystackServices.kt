// Stand-in for the core module's PaystackServices: one client per payment channel, all
// answered by the in-process StandInServer. The config is accepted but not used: no key is checked.
package com.norbedor.android.core.api

import com.norbedor.android.core.PaystackConfig
import com.norbedor.android.core.api.services.capitecpay.CapitecPayService
import com.norbedor.android.core.api.services.cards.CardPaymentsService
import com.norbedor.android.core.api.services.mobilemoney.MobileMoneyService
import com.norbedor.android.core.api.services.qr.QRService
import com.norbedor.android.core.api.services.transactions.PaystackTransactionService
import com.norbedor.android.core.api.services.transfer.TransferService
import com.norbedor.android.core.api.services.zap.ZapService

class PaystackServices(@Suppress("UNUSED_PARAMETER") config: PaystackConfig) {
    val transactions = PaystackTransactionService()
    val cards = CardPaymentsService()
    val mobileMoney = MobileMoneyService()
    val transfer = TransferService()
    val zap = ZapService()
    val qr = QRService()
    val capitecPay = CapitecPayService()
}
