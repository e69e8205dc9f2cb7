/*
 * Checks the pure QR rules without Android: percent-encoding for deep links, each app's link
 * prefix, picking the provider code, and turning the QR reply into QRDetails.
 */
package com.norbedor.android.ui.qr

import com.norbedor.android.core.api.models.QRGenerateResponse
import com.norbedor.android.ui.models.QRDetails
import com.norbedor.android.ui.paymentchannels.qr.QRVariant
import com.norbedor.android.ui.paymentchannels.qr.ScanToPayApp
import com.norbedor.android.ui.paymentchannels.qr.encodeUriComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the QR screens rest on: app deep links, the provider code and the QR reply. */
class QRRulesTest {
    @Test fun deepLinksPercentEncodeTheCodeAfterEachAppsPrefix() {
        // Letters, digits and -_.!~*'() stay as they are. A space becomes %20, é becomes its two
        // UTF-8 bytes, and &, = and ? are escaped.
        assertEquals("ab%201%C3%A9%26%3D%3F-_.!~*'()", "ab 1é&=?-_.!~*'()".encodeUriComponent())
        // A "/" inside the code is escaped to %2F, so the code stays one path segment after the
        // prefix.
        assertEquals("nedbank://masterpass.oltio.co.za/a%2Fb", ScanToPayApp.NEDBANK_MONEY.deeplink("a/b"))
        assertEquals(
            "https://www.online.fnb.co.za/banking/mobileservices?codetype=masterpassdeeplink&urlencodedqr=x%20y",
            ScanToPayApp.RMB.deeplink("x y"),
        )
    }

    @Test fun providerCodeAndQrReplyRules() {
        // The first matching entry wins after trimming. The lower-case form in the next line is
        // not matched, so the match is case-sensitive.
        assertEquals("MPASS_OLTI", QRVariant.providerCode(listOf("OTHER", " MPASS_OLTI ")))
        assertNull(QRVariant.providerCode(listOf("mpass_olti")))
        assertEquals(QRVariant.SCAN_TO_PAY, QRVariant.from("snap_scan"))

        // The reply's URL, reference and code are carried into QRDetails.
        val reply = QRGenerateResponse(true, null, QRGenerateResponse.Data("file:///q.png", "QR_1", false, "SQR1"))
        assertEquals(QRDetails("file:///q.png", "SQR1", "QR_1"), QRDetails.from(reply, showsReference = true))
        // With showsReference false, the code is dropped from the details.
        assertNull(QRDetails.from(reply, showsReference = false)!!.reference)
        // A reply flagged with errors, or one without a status, gives no details at all.
        assertNull(QRDetails.from(reply.copy(data = reply.data!!.copy(errors = true)), showsReference = true))
        assertNull(QRDetails.from(reply.copy(status = null), showsReference = true))
    }
}
