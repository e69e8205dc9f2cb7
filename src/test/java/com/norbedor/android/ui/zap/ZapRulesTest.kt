/*
 * Checks that ZapDetails.from copies a mandate's URL, QR image and channel. It gives null when any
 * of these is blank, null or empty.
 */
package com.norbedor.android.ui.zap

import com.norbedor.android.core.api.models.ZapMandateResponse
import com.norbedor.android.ui.models.ZapDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ZapRulesTest {
    @Test fun aMandateNeedsItsUrlQrImageAndChannel() {
        val full = ZapMandateResponse("https://pay", "file:///qr.png", "ZAP_1_1")
        assertEquals(ZapDetails("https://pay", "file:///qr.png", "ZAP_1_1"), ZapDetails.from(full))
        assertNull(ZapDetails.from(full.copy(paymentUrl = " ")))
        assertNull(ZapDetails.from(full.copy(qrImage = null)))
        assertNull(ZapDetails.from(full.copy(pusherChannel = "")))
    }
}
