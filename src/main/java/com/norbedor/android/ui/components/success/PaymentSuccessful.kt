/*
 * Renders the centred confirmation screen for a completed payment: an icon, a title, and a
 * subtitle naming the formatted amount and the merchant. The amount and currency code go straight
 * to CurrencyFormatter, so this composable does no arithmetic on them. A preview function shows
 * the screen inside PaystackPreviewScaffold in light and dark modes.
 */
package com.norbedor.android.ui.components.success

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.utilities.CurrencyFormatter

@Composable
internal fun PaymentSuccessful(
    amount: Long,
    currencyCode: String,
    merchantName: String,
    modifier: Modifier = Modifier
) {
    // fillMaxSize with centred arrangement places the block in the middle of whatever space the
    // caller gives. The padding comes after the caller's modifier, so it sits inside any size
    // constraints the caller set.
    Column(
        modifier
            .fillMaxSize()
            .padding(PaystackTheme.dimensions.spacing.double),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description marks the icon as decorative for accessibility services,
        // because the title text carries the meaning.
        Image(painterResource(R.drawable.pstk_ic_success), contentDescription = null)

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))

        Text(
            text = stringResource(R.string.pstk_result_screen_success_title),
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.heading.heading3
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.single))

        // The arguments fill the subtitle resource by position, so the formatted amount must stay
        // before the merchant name.
        Text(
            text = stringResource(
                R.string.pstk_result_screen_success_subtitle,
                CurrencyFormatter.format(amount, currencyCode),
                merchantName
            ),
            modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.double),
            color = PaystackTheme.colors.primaryColors.navy03,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16R
        )
    }

}

/**
 * The two Preview annotations render the screen once in the default mode and once in night mode,
 * so both theme colour sets get checked.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
internal fun PaymentSuccessfulPreview() {
    PaystackPreviewScaffold {
        PaymentSuccessful(
            amount = 10050,
            currencyCode = "NGN",
            merchantName = "Acme Example Stores",
        )
    }

}
