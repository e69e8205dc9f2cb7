/*
 * Shows a payment title as centered text in the theme's body16M style.
 */
package com.norbedor.android.ui.components.views.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun PaymentTitleText(modifier: Modifier = Modifier, titleText: String) {
    // Size and placement come only from the caller's modifier.
    Text(
        text = titleText,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = PaystackTheme.typography.body.body16M,
    )
}
