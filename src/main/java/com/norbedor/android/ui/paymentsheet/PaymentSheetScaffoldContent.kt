/*
 * Adapts the payment container's callbacks into PaymentSheetResult values. A completed charge
 * becomes Completed, carrying the charge's reference. An error becomes Failed, holding the error
 * and an optional reference. Tapping the total row sets the caller-owned openDialog state to true,
 * and the caller then shows the dialog. The container fills the available space, padded above the
 * navigation bars.
 */
package com.norbedor.android.ui.paymentsheet

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norbedor.android.ui.PaymentContainerUi
import com.norbedor.android.ui.PaymentContainerViewModel
import com.norbedor.android.ui.models.Charge
import com.norbedor.android.ui.models.PaymentCompletionDetails

/**
 * The sheet's payment container, padded above the navigation bars. Completion and failure are
 * reported through [onPaymentResult]; the total row opens the dialog via [openDialog].
 */
@Composable
internal fun PaymentSheetScaffoldContent(
    viewModel: PaymentContainerViewModel,
    onPaymentResult: (PaymentSheetResult) -> Unit,
    openDialog: MutableState<Boolean>
) {
    // The result lambdas are remembered with onPaymentResult as their key, so they keep their
    // identity across recompositions until a different callback is passed.
    PaymentContainerUi(
        viewModel = viewModel,
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.navigationBars),
        onComplete = remember(onPaymentResult) {
            { charge: Charge ->
                onPaymentResult(PaymentSheetResult.Completed(PaymentCompletionDetails(charge.reference)))
            }
        },
        totalRowOnClick = remember { { openDialog.value = true } },
        onError = remember(onPaymentResult) {
            { error: Throwable, reference: String? -> onPaymentResult(PaymentSheetResult.Failed(error, reference)) }
        }
    )
}
