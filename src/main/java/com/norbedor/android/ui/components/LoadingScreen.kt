package com.norbedor.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

import com.norbedor.android.ui.components.progressbars.LoadingIndicator
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * The message sits above the spinner and both are centred horizontally. With the default empty
 * message the Text still takes up a line of height, so the spinner stays at the same vertical
 * offset either way. A [logo], when given, is shown above the message.
 */
@Composable
fun LoadingScreen(
    modifier: Modifier = Modifier,
    message: String = "",
    logo: Painter? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = PaystackTheme.dimensions.spacing.single),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (logo != null) {
            Image(painter = logo, contentDescription = null)
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        }
        Text(
            text = message,
            style = PaystackTheme.typography.body.body16M,
        )
        // The gap reuses the same triple spacing unit that sizes the indicator, so the two stay in
        // proportion.
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))
        LoadingIndicator(
            Modifier.size(PaystackTheme.dimensions.spacing.triple),
            color = PaystackTheme.colors.neutralColors.gray01
        )
    }
}
