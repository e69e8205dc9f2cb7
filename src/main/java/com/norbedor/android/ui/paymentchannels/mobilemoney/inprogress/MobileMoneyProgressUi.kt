/*
 * Renders the in-progress screen of a mobile money payment: an icon, the phone number, the
 * instruction text and a countdown, stacked in a centered column. MobileMoneyProgressUi lays out
 * the static parts and passes both timing values to PaymentCountdownTimer, which turns them into a
 * progress ring and a text countdown. The caller owns the timer state and must recompose with a
 * fresh timeLeftMs for either to move, since nothing here ticks on its own.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.inprogress

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.views.text.CountdownText
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
fun MobileMoneyProgressUi(
    phoneNumber: String,
    instruction: String,
    timeLeftMs: Int,
    timeAllowedMs: Int,
    modifier: Modifier = Modifier,
) {
    // The column centers its children horizontally, but the texts also fill the width and use
    // centered alignment so that wrapped lines stay centered too.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // icon
        Image(
            painter = painterResource(id = R.drawable.pstk_ic_otp),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        // mobile number
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = phoneNumber,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))
        // instruction
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = PaystackTheme.dimensions.spacing.triple
                ),
            text = instruction,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body14R
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.quad))
        // timer
        PaymentCountdownTimer(timeAllowedMs, timeLeftMs)
    }
}

@Composable
private fun PaymentCountdownTimer(
    timeAllowedMs: Int,
    timeLeftMs: Int,
) {
    // The ring fraction is the share of time left, so 30000 of 60000 ms gives 0.5 (half a ring).
    // Each new target is reached linearly over 1100 ms from the current animated value, so updates
    // arriving at least that often keep the ring moving without jumps.
    val progress by animateFloatAsState(
        targetValue = (timeLeftMs.toFloat() / timeAllowedMs.toFloat()),
        animationSpec = tween(
            durationMillis = CountdownProgressAnimDurationMs,
            easing = LinearEasing
        ),
        label = "CountdownProgressAnim"
    )
    Box(contentAlignment = Alignment.Center) {
        // matchParentSize does not count toward the Box's size, so the Box takes the icon's size
        // and the ring is drawn around the bubble drawable.
        CircularProgressIndicator(
            progress = progress,
            modifier = Modifier.matchParentSize(),
            color = PaystackTheme.colors.secondaryColors.stackGreen,
            trackColor = PaystackTheme.colors.neutralColors.progressTrack
        )
        // Color.Unspecified keeps the drawable's own colors instead of tinting it with the current
        // content color.
        Icon(
            painter = painterResource(R.drawable.pstk_countdown_otp_bubble_34dp),
            contentDescription = null,
            modifier = Modifier.wrapContentSize(),
            tint = Color.Unspecified
        )
    }
    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
    // Supplies body14R as the ambient text style for the countdown text below.
    CompositionLocalProvider(
        LocalTextStyle provides PaystackTheme.typography.body.body14R
    ) {
        // Gets the raw timeLeftMs rather than the animated fraction, so the text shows the exact
        // time left while the ring can trail it by up to the animation duration.
        CountdownText(
            timeMillis = timeLeftMs.toLong(),
            prefix = stringResource(id = R.string.pstk_mpesa_countdown_prefix)
        )
    }
}

@Preview
@Preview(uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun MobileMoneyProgressUiPreview() =
    PaystackPreviewScaffold {
        // Half the allowed time is left, so both previews show the ring at 0.5.
        MobileMoneyProgressUi(
            modifier = Modifier.padding(all = PaystackTheme.dimensions.spacing.quad),
            timeAllowedMs = 60000,
            timeLeftMs = 30000,
            phoneNumber = "+234 555 xxx 0100",
            instruction = "A prompt has been sent to your phone ending in 0100. " +
                    "Enter your Mobile Money Pin to accept payment of NGN 128,400:00"
        )
    }

/**
 * Duration of each ring animation step, in milliseconds.
 */
private const val CountdownProgressAnimDurationMs = 1100
