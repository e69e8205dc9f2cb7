package com.norbedor.android.ui.transfer

import com.norbedor.android.core.api.models.PayWithTransferResponse
import com.norbedor.android.ui.models.TransferDetails
import com.norbedor.android.ui.paymentchannels.transfer.TransferStatus
import org.junit.Assert.assertEquals
import org.junit.Test

class TransferRulesTest {
    @Test fun eventStatusesMapFromTheirWireNamesAndAnythingElseIsUnknown() {
        val wire = mapOf(
            "success" to TransferStatus.Success,
            "pending" to TransferStatus.Pending,
            "credit_request_pending" to TransferStatus.CreditRequestPending,
            "credit_request_received" to TransferStatus.CreditRequestReceived,
            "credit_request_rejected" to TransferStatus.CreditRequestRejected,
            "incorrect_amount_sent" to TransferStatus.IncorrectAmountSent,
            "requery" to TransferStatus.Requery,
            "failed" to TransferStatus.Failed,
            "SUCCESS" to TransferStatus.Success,
            "abandoned" to TransferStatus.Unknown,
            "" to TransferStatus.Unknown,
            null to TransferStatus.Unknown,
        )
        wire.forEach { (status, expected) -> assertEquals(status, expected, TransferStatus.from(status)) }
    }

    @Test fun accountExpiryIsReadAsAnIsoInstant() {
        val response = PayWithTransferResponse(
            "Store", "9901000001", "T1", PayWithTransferResponse.Bank("Wema Bank", "wema-bank"),
            "2030-01-02T03:04:05.678Z", "1", "TRANSFER_1_1",
        )
        assertEquals(1_893_553_445_678L, TransferDetails.from(response).accountExpiresAtMillis)
    }
}
