/*
 * Renders the redirect authentication step of card payment from a state flow owned by the step
 * object, and reports user and lifecycle events back to it. RedirectAuth collects that state and
 * runs two keyed effects and a resume listener that call the step's methods. It then cross-fades
 * between two private layouts chosen by the current phase. Both layouts share an icon, a title and
 * a cancel button; the prompt adds an authenticate button and the in-progress view adds a loading
 * indicator. The step owns every transition, so these composables only read state and forward
 * events.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.redirect

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.components.progressbars.LoadingIndicator
import com.norbedor.android.ui.components.views.text.PaymentTitleText
import com.norbedor.android.ui.paymentchannels.card.RedirectStep
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Drives the 3-D Secure redirect-auth step of the card flow: launches the auth page
 * in a Custom Tab when [RedirectAuthState.pendingTabLaunch] is set, reports resumes
 * to the step, re-foregrounds the host app once a result is available, and renders
 * the prompt or in-progress UI for the current phase.
 */
@Composable
internal fun RedirectAuth(
    step: RedirectStep,
    onCancelTransaction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every emission from the flow recomposes this function, so the effects below see the latest
    // pendingTabLaunch, authUrl and result values.
    val state by step.state.collectAsState()
    val context = LocalContext.current
    // The colour is resolved during composition so the effect below can pass a plain ARGB Int into
    // its coroutine.
    val toolbarColor = PaystackTheme.colors.neutralColors.white.toArgb()

    // Launch the auth tab whenever a launch is pending.
    LaunchedEffect(state.pendingTabLaunch) {
        // The effect restarts each time the flag changes, including when it changes to false; this
        // early return means only a true value launches a tab.
        if (!state.pendingTabLaunch) return@LaunchedEffect
        val launched = launchAuthTab(context, state.authUrl, toolbarColor)
        // Either report lets the step clear the flag; while the flag stays true the key does not
        // change, so no second launch happens.
        if (launched) step.onTabLaunched() else step.onTabLaunchFailed()
    }

    // Notify the step whenever the host resumes, e.g. on return from the auth tab.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { step.onReturnedFromAuthTab() }

    // Re-foreground the host whenever an outcome lands.
    LaunchedEffect(state.result) {
        // The effect reruns only when result changes by equality; a change back to null does
        // nothing, and each distinct non-null result re-foregrounds once.
        if (state.result != null) reforegroundHost(context)
    }

    // Crossfade is keyed on phase alone, so state changes that keep the same phase do not animate.
    Crossfade(
        targetState = state.phase,
        label = "RedirectAuthPhaseCrossfade",
    ) { phase ->
        when (phase) {
            // A bound reference to the step's startWebAuth is passed, so the prompt never holds
            // the step itself.
            RedirectAuthState.Phase.Prompt ->
                AuthPrompt(
                    onAuthenticate = step::startWebAuth,
                    onCancelTransaction = onCancelTransaction,
                    modifier = modifier,
                )
            // Both layouts receive the caller's modifier, so the same sizing and placement apply
            // on either side of the fade.
            RedirectAuthState.Phase.Authenticating ->
                AuthInProgress(
                    onCancelTransaction = onCancelTransaction,
                    modifier = modifier,
                )
        }
    }
}

/**
 * Prompt layout: the user either starts authentication or cancels the transaction.
 */
@Composable
private fun AuthPrompt(
    onAuthenticate: () -> Unit,
    onCancelTransaction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.pstk_ic_payment_3ds),
            contentDescription = stringResource(id = R.string.pstk_card_payment_3ds_content_description),
        )

        PaymentTitleText(
            modifier =
                Modifier.padding(
                    top = PaystackTheme.dimensions.spacing.triple,
                ),
            titleText = stringResource(id = R.string.pstk_card_payment_3ds_auth_start_title),
        )

        // Padding on all sides of an empty Spacer makes it twice the double spacing tall, one
        // amount above and one below.
        Spacer(modifier = Modifier.padding(all = PaystackTheme.dimensions.spacing.double))

        // The button is always enabled, so every tap calls onAuthenticate; the step decides what a
        // repeated call does.
        PrimaryButton(
            buttonText = stringResource(id = R.string.pstk_card_payment_3ds_btn_authenticate),
            onClick = onAuthenticate,
            isEnabled = true,
        )

        StackTextButton(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(all = PaystackTheme.dimensions.spacing.double),
            text = stringResource(id = R.string.pstk_card_payment_cancel_transaction),
            onClick = onCancelTransaction,
        )
    }
}

/**
 * In-progress layout, shown during the Authenticating phase; it offers no retry, only cancelling.
 */
@Composable
private fun AuthInProgress(
    onCancelTransaction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.pstk_ic_payment_3ds),
            contentDescription = stringResource(id = R.string.pstk_card_payment_3ds_content_description),
        )

        PaymentTitleText(
            modifier =
                Modifier.padding(
                    top = PaystackTheme.dimensions.spacing.triple,
                ),
            titleText = stringResource(id = R.string.pstk_card_payment_3ds_auth_loading_title),
        )

        // The indicator's size comes from the triple spacing token rather than a fixed dp, so it
        // follows the theme's spacing.
        LoadingIndicator(
            modifier =
                Modifier
                    .padding(
                        top = PaystackTheme.dimensions.spacing.double,
                    ).size(PaystackTheme.dimensions.spacing.triple),
            color = PaystackTheme.colors.neutralColors.gray01,
        )

        Spacer(modifier = Modifier.padding(all = PaystackTheme.dimensions.spacing.double))

        // This is the same cancel callback as in the prompt, so the caller can abort in either
        // phase.
        StackTextButton(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(all = PaystackTheme.dimensions.spacing.double),
            text = stringResource(id = R.string.pstk_card_payment_cancel_transaction),
            onClick = onCancelTransaction,
        )
    }
}
