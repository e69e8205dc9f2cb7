/*
 * Supplies a sample app picker with a fixed QR code and a selection callback that does nothing.
 */
package com.norbedor.android.ui.paymentchannels.qr.awaitingscan

import androidx.compose.runtime.Composable

internal val scanToPayAppPickerContent: @Composable () -> Unit = {
    ScanToPayAppPickerUi(
        qrCode = "1490884538",
        onBack = { },
    )
}
