/*
 * Shows that the Zap payment window ran out and offers a new session, which the caller starts
 * through onStartNewSession.
 */
package com.norbedor.android.ui.paymentchannels.zap.expired

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Holds no state of its own. The only action is the button, which calls onStartNewSession, so
 * starting a new session is entirely up to the caller. The modifier applies only to the outer
 * column.
 */
@Composable
internal fun ZapSessionExpiredUi(
    onStartNewSession: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Arrangement.Top stacks the children from the top with no extra spacing, so the spacers alone
    // set the gaps. The column's width comes from the modifier, which is why both the preview and
    // the shared singleton pass fillMaxWidth.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Triple spacing is used here and again before the button, so the icon, title and message
        // sit inside equal outer margins.
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // A null contentDescription makes the warning icon decorative for accessibility services,
        // and the title text carries the meaning.
        Image(
            painter = painterResource(id = R.drawable.pstk_ic_warning),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        // The column's alignment only centres the text box. Filling the width and setting
        // TextAlign.Center is what also centres each line when the title wraps.
        Text(
            text = stringResource(R.string.pstk_zap_session_expired_title),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.heading.heading3,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))
        // The message is centred the same way, so wrapped lines stay centred beneath the title.
        Text(
            text = stringResource(R.string.pstk_zap_session_expired_message),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.navy02,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body14R,
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // isEnabled is fixed at true, so the button can always be tapped on this screen.
        PrimaryButton(
            buttonText = stringResource(R.string.pstk_zap_start_new_session),
            onClick = onStartNewSession,
            isEnabled = true,
        )
    }
}

/**
 * PreviewLightDark renders this preview twice, once in the light theme and once in the dark theme.
 */
@PreviewLightDark
@Composable
private fun ZapSessionExpiredUiPreview() {
    PaystackPreviewScaffold {
        // A remembered no-op keeps the callback's identity across recompositions.
        val onStartNewSession = remember { {} }
        ZapSessionExpiredUi(onStartNewSession, modifier = Modifier.fillMaxWidth())
    }
}
