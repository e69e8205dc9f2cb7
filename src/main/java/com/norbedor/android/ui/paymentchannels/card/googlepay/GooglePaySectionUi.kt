/*
 * Shows a Google Pay button for card payments and passes its outcome back to a
 * GooglePayCoordinator. The composable reads the coordinator's availability and charging state,
 * hides itself unless Google Pay is available, and swaps the button for a spinner while a charge
 * runs. A tap asks the coordinator for a request, loads payment data and launches the returned
 * task through an activity-result launcher. The launcher's callback maps success, cancel and other
 * statuses back onto the coordinator. A flag tied to composition drops results that arrive after
 * the section has left.
 */
package com.norbedor.android.ui.paymentchannels.card.googlepay

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.contract.TaskResultContracts
import com.google.pay.button.ButtonTheme
import com.google.pay.button.ButtonType
import com.google.pay.button.PayButton
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.components.OrPayWithDivider
import com.norbedor.android.ui.components.progressbars.LoadingIndicator
import com.norbedor.android.ui.theme.PaystackTheme
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Height of the box that holds the loading indicator while a charge is in progress.
 */
private val GooglePayButtonHeight = 48.dp

/**
 * The Google Pay button (or a loading indicator while charging) followed by the "or pay with"
 * divider. Renders nothing when [GooglePayCoordinator.availability] does not report
 * [GooglePayAvailability.Available], so it is safe to place unconditionally.
 *
 *     GooglePaySection(googlePayCoordinator = googlePay)
 */
@Composable
internal fun GooglePaySection(
    googlePayCoordinator: GooglePayCoordinator,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Both flows are collected as state, so a change in availability or charging recomposes the
    // section and switches between nothing, the spinner and the button.
    val availability by googlePayCoordinator.availability.collectAsState()
    val isCharging by googlePayCoordinator.isCharging.collectAsState()

    // Google Pay returns its result through an activity result, so the contract is registered
    // here and the outcome is forwarded to the coordinator.
    val paymentDataLauncher =
        rememberLauncherForActivityResult(TaskResultContracts.GetPaymentDataResult()) { taskResult ->
            val statusCode = taskResult.status.statusCode
            when (statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val paymentData = taskResult.result
                    // A SUCCESS status with a null result is still sent down the error path, so
                    // every branch of this callback reports exactly one outcome to the
                    // coordinator.
                    if (paymentData == null) {
                        googlePayCoordinator.onGooglePayError(
                            statusCode,
                            "Google Pay returned no payment data",
                        )
                    } else {
                        googlePayCoordinator.onPaymentData(paymentData.toJson())
                    }
                }
                // Cancellation has its own coordinator callback, kept apart from the error path
                // used for every other non-success status.
                CommonStatusCodes.CANCELED -> googlePayCoordinator.onCancelled()
                else -> googlePayCoordinator.onGooglePayError(
                    statusCode,
                    taskResult.status.statusMessage,
                )
            }
        }

    // remember keeps one flag instance across recompositions, so the completion listener captured
    // at tap time sees the false written by onDispose.
    val isActive = remember { AtomicBoolean(true) }
    DisposableEffect(Unit) {
        isActive.set(true)
        onDispose { isActive.set(false) }
    }

    // Returns before emitting any layout unless availability is Available, so not even the divider
    // is drawn; the cast also exposes the allowed payment methods JSON for the button.
    val available = availability as? GooglePayAvailability.Available ?: return

    Column(modifier.fillMaxWidth()) {
        if (isCharging) {
            Box(
                Modifier.fillMaxWidth().height(GooglePayButtonHeight),
                contentAlignment = Alignment.Center,
            ) {
                LoadingIndicator()
            }
        } else {
            // The button theme is the opposite of the system theme: Light in dark mode and Dark in
            // light mode.
            val buttonTheme = if (isSystemInDarkTheme()) ButtonTheme.Light else ButtonTheme.Dark
            PayButton(
                onClick = {
                    launchGooglePay(googlePayCoordinator, isActive) { task ->
                        paymentDataLauncher.launch(task)
                    }
                },
                allowedPaymentMethods = available.allowedPaymentMethodsJson,
                modifier = Modifier.fillMaxWidth(),
                theme = buttonTheme,
                type = ButtonType.Pay,
                enabled = enabled,
            )
        }
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        OrPayWithDivider()
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.single))
    }
}

/**
 * On button tap: fetch the request from the coordinator, load the payment data and hand the
 * resulting task to the launcher.
 */
private fun launchGooglePay(
    googlePayCoordinator: GooglePayCoordinator,
    isActive: AtomicBoolean,
    launch: (Task<PaymentData>) -> Unit,
) {
    // Fetch the request from the coordinator.
    val requestJson = googlePayCoordinator.paymentDataRequestJson()
    // With no request there is nothing to load, so the tap only logs an error and never calls
    // loadPaymentData or the launcher.
    if (requestJson == null) {
        Logger.error(
            IllegalStateException("No Google Pay request"),
            "Could not build the Google Pay PaymentDataRequest",
        )
        return
    }
    googlePayCoordinator.loadPaymentData(requestJson).addOnCompleteListener { task ->
        // Drop the result if the section left composition while Google Pay was resolving, so we
        // never report into a finished flow.
        if (isActive.get()) launch(task)
    }
}
