/*
 * Renders CardPaymentError inside the theme for Compose tooling. It shows a light preview and a
 * night-mode preview on a Pixel 9 device, both using a sample message and a retry handler that
 * does nothing.
 */
package com.norbedor.android.ui.paymentchannels.card

import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
@Preview(name = "Day", showBackground = true)
@Preview(
    name = "Night",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    showBackground = true,
    device = Devices.PIXEL_9
)
private fun CardPaymentErrorDayNightPreview() {
    PaystackTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // The padding comes from the theme's spacing scale, so the preview matches the spacing
            // used in the app.
            CardPaymentError(
                errorMessage = "Street address does not match",
                isTestTransaction = false,
                onRetryClick = {},
                modifier = Modifier.padding(all = PaystackTheme.dimensions.spacing.double)
            )
        }
    }
}
