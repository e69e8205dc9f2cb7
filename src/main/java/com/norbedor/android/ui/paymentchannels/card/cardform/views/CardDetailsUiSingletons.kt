/*
 * Keeps one reusable composable lambda that draws the card form's title inside animated content.
 * It picks the title text from the Boolean state the animation passes in, and pads it horizontally
 * by the theme's double spacing, so the title changes whenever that state flips.
 */
package com.norbedor.android.ui.paymentchannels.card.cardform.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.theme.PaystackTheme

internal object CardDetailsUiSingletons {
    // Title shown above the card form; switches text when test cards are displayed.
    internal val instructionTitle: @Composable AnimatedContentScope.(Boolean) -> Unit =
        { showTestCard: Boolean ->
            PaymentTitleText(
                title = stringResource(
                    if (showTestCard) {
                        // True shows the test card instruction; false shows the enter-details
                        // title.
                        R.string.pstk_card_payment_test_card_instruction
                    } else {
                        R.string.pstk_card_payment_enter_details_title
                    }
                ),
                modifier = Modifier.padding(horizontal = PaystackTheme.dimensions.spacing.double),
            )
        }
}
