/*
 * Shows a Google Pay button, or a spinner while a charge runs, followed by an "or pay with"
 * divider, but only once the coordinator reports Google Pay as available. A click asks the
 * coordinator for a request JSON, loads payment data into a Task and hands that Task to an
 * activity-result launcher. The launcher's result goes back to the coordinator as payment JSON, a
 * cancel, or an error carrying the status code. An AtomicBoolean shared by the disposable effect
 * and the Task listener stops a late Task from opening the sheet.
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
 * Google Pay button section.
 *
 * Renders the Google Pay entry point when Google Pay is available and opens
 * the Google Pay sheet through `com.google.pay.button.PayButton`.
 *
 * [isActive] is set while this section is in the composition and cleared when it
 * leaves, so a payment-data Task that completes after the section has been disposed
 * is dropped instead of launching the sheet.
 *
 * @param googlePayCoordinator The Google Pay business logic.
 */
@Composable
internal fun GooglePaySection(
    googlePayCoordinator: GooglePayCoordinator,
    modifier: Modifier = Modifier,
) {
    // Availability and charging state come from the coordinator's flows, so the section recomposes
    // whenever either changes.
    val availability by googlePayCoordinator.availability.collectAsState()
    val isCharging by googlePayCoordinator.isCharging.collectAsState()

    // Registered on every composition, before the availability check, so the launcher exists
    // whenever the button can be clicked.
    val paymentDataLauncher = rememberLauncherForActivityResult(
        contract = TaskResultContracts.GetPaymentDataResult(),
    ) { result ->
        when (val statusCode = result.status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                // A SUCCESS status can still carry no result, so the null case is reported to the
                // coordinator as an error.
                val paymentData = result.result
                if (paymentData == null) {
                    googlePayCoordinator.onGooglePayError(statusCode, "Google Pay returned no payment data")
                } else {
                    // The coordinator receives the Google Pay response as a JSON string rather
                    // than as a PaymentData object.
                    googlePayCoordinator.onPaymentData(paymentData.toJson())
                }
            }
            // A user dismissal goes to its own callback instead of being reported as an error.
            CommonStatusCodes.CANCELED -> googlePayCoordinator.onCancelled()
            else -> googlePayCoordinator.onGooglePayError(statusCode, result.status.statusMessage)
        }
    }

    // Tracks whether this section is still in the composition (see class docs).
    val isActive = remember { AtomicBoolean(true) }
    DisposableEffect(Unit) {
        // Set again on entering the composition, so the flag is true for as long as the effect is
        // active.
        isActive.set(true)
        onDispose { isActive.set(false) }
    }
    // Any availability other than Available leaves the section empty; the launcher and the effect
    // above have already been set up.
    val available = availability as? GooglePayAvailability.Available ?: return

    Column(modifier = modifier.fillMaxWidth()) {
        if (isCharging) {
            // While the charge is in flight, show a spinner in the button's place.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(GooglePayButtonHeight),
                contentAlignment = Alignment.Center,
            ) { LoadingIndicator() }
        } else {
            // The button theme is the opposite of the system theme, so a dark system theme gets a
            // light button.
            PayButton(
                onClick = { launchGooglePay(googlePayCoordinator, isActive, paymentDataLauncher::launch) },
                allowedPaymentMethods = available.allowedPaymentMethodsJson,
                modifier = Modifier.fillMaxWidth(),
                theme = if (isSystemInDarkTheme()) ButtonTheme.Light else ButtonTheme.Dark,
                type = ButtonType.Pay,
            )
        }
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
        OrPayWithDivider()
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.single))
    }
}

/**
 * Builds the payment data request, loads the payment data and hands the resulting
 * Task to [launch] only while [isActive] is set. Logs an error if no request
 * could be built.
 */
private fun launchGooglePay(
    googlePayCoordinator: GooglePayCoordinator,
    isActive: AtomicBoolean,
    launch: (Task<PaymentData>) -> Unit,
) {
    // A null request means nothing is loaded and no sheet opens; only an error is logged.
    val request = googlePayCoordinator.paymentDataRequestJson()
    if (request == null) {
        Logger.error(
            IllegalStateException("No Google Pay request"),
            "Could not build the Google Pay PaymentDataRequest",
        )
        return
    }
    // The launcher runs only from the completion listener, and only if the section is still
    // composed. A Task that finishes after disposal is dropped.
    googlePayCoordinator.loadPaymentData(request).addOnCompleteListener { task ->
        if (isActive.get()) launch(task)
    }
}

/**
 * Also the height of the spinner box, so swapping the button for the spinner keeps the layout the
 * same height.
 */
private val GooglePayButtonHeight = 48.dp
