/*
 * Checks that TransferStatus.from turns each known wire name of a transfer event into its status,
 * matching "SUCCESS" as well as "success", and gives Unknown for any other name, an empty string
 * or null.
 */
package com.norbedor.android.ui.transfer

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
        // The wire name doubles as the assertion message, so a failure names the input that broke;
        // for the null key the message is simply absent.
        wire.forEach { (status, expected) -> assertEquals(status, expected, TransferStatus.from(status)) }
    }
}
