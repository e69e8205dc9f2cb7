/*
 * Draws the secured-by-Paystack badge as an image, not text.
 */
package com.norbedor.android.ui.components.views.text

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R

@Composable
internal fun SecuredByPaystackText(modifier: Modifier = Modifier) {
    // The image gets a content description from a string resource, so screen readers can announce
    // the badge.
    Image(
        painter = painterResource(R.drawable.pstk_secured_by_paystack),
        contentDescription = stringResource(
            R.string.pstk_component_content_description_payment_secured,
        ),
        modifier = modifier,
    )
}
