/*
 * Runs a payment flow inside a modal bottom sheet hosted by a fading, edge-to-edge activity. The
 * activity builds its PaymentsViewModel from the launching intent's extras, and PaymentSheetUI
 * wraps PaymentsUi in a sheet that refuses to be hidden by the user. Any dismiss attempt raises a
 * cancel-confirmation dialog instead. Every completion path, including a confirmed cancel, goes
 * through onPaymentComplete, which the activity wires to finish().
 */
package com.norbedor.android_sdk.ui.paymentsheet

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowCompat
import androidx.activity.ComponentActivity
import com.norbedor.android_sdk.ui.PaymentsUi
import com.norbedor.android_sdk.ui.PaymentsViewModel
import com.norbedor.android_sdk.ui.R
import com.norbedor.android_sdk.ui.components.views.dialog.PaymentDialog
import com.norbedor.android_sdk.ui.data.dataComponent
import com.norbedor.android_sdk.ui.none
import com.norbedor.android_sdk.ui.theme.PaystackTheme
import com.norbedor.android_sdk.ui.theme.paymentSheetShape
import com.norbedor.android_sdk.ui.utilities.utilitiesComponent

class PaymentSheetActivity : ComponentActivity() {
    // Factory receives the launching intent's extras
    private val paymentsViewModel: PaymentsViewModel by viewModels {
        // The viewModels delegate is lazy, so this factory runs on first access during
        // composition, after the intent is available.
        PaymentsViewModel.Factory(
            dataComponent().transactionRepository,
            utilitiesComponent(this).stringProvider,
            this,
            intent.extras
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fades in on entry, matching the fade that the finish() override applies on exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        window.apply {
            // Content draws behind the system bars. The sheet takes no insets of its own, and
            // PaymentsUi is padded by the navigation-bar insets instead.
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }
        setContent {
            PaystackTheme(false) {
                PaymentSheetUI(onPaymentComplete = {
                    finish()
                })
            }
        }

    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun PaymentSheetUI(
        onPaymentComplete: (PaymentSheetResult) -> Unit
    ) {
        val windowInsets = WindowInsets.navigationBars
        // The sheet opens straight to fully expanded. Any move to Hidden is rejected, so a swipe
        // down settles the sheet back rather than closing it.
        val state = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.Hidden }
        )
        var isPaymentComplete by remember { mutableStateOf(false) }
        // Set by a dismiss request or by PaymentsUi, and cleared by either dialog button.
        var openDialog by remember { mutableStateOf(false) }


        // Hide the sheet once payment has completed
        LaunchedEffect(isPaymentComplete) {
            if (isPaymentComplete) {
                state.hide()
            }
        }

        ModalBottomSheet(
            onDismissRequest = { openDialog = true },
            // cap the sheet at 85% of the available height
            modifier = Modifier
                .fillMaxHeight(.85f),
            sheetState = state,
            shape = paymentSheetShape,
            dragHandle = null,
            windowInsets = WindowInsets.none,
        ) {
            // Both completion and closeDialog forward their result to onPaymentComplete;
            // closeDialog's second argument is ignored.
            PaymentsUi(
                viewModel = paymentsViewModel,
                modifier = Modifier
                    .windowInsetsPadding(windowInsets),
                onPaymentComplete = { onPaymentComplete(it) },
                openDialog = { openDialog = true },
                closeDialog = { result, _ -> onPaymentComplete(result) },
            )
        }

        if (openDialog) {
            // The first action just closes the dialog and leaves the payment open. The second
            // closes it and reports PaymentSheetResult.Cancelled, which ends the activity.
            PaymentDialog(
                stringResource(R.string.pstk_payment_cancel_title),
                stringResource(R.string.pstk_payment_cancel_no),
                stringResource(R.string.pstk_payment_cancel_abort),
                { openDialog = false },
                {
                    openDialog = false
                    onPaymentComplete(PaymentSheetResult.Cancelled)
                })
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every finish path, so each exit fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
