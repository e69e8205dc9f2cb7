/*
 * Shows a payment flow as a bottom sheet that slides up over a dimmed scrim, and turns its
 * outcomes into PaymentSheetResult values passed to onPaymentResult. PaymentContainerUi reports
 * success and failure straight to that callback. Cancelling always goes through a confirmation
 * dialog first. A scrim tap, system back and the container's cancel callback all just set
 * openDialog. Only confirming the dialog reports Cancelled.
 */
package com.norbedor.android.ui.paymentsheet

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbedor.android.ui.PaymentContainerUi
import com.norbedor.android.ui.PaymentSheetViewModel
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.views.dialog.PaymentDialog
import com.norbedor.android.ui.models.PaymentCompletionDetails
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Fraction of the parent's height the sheet takes via fillMaxHeight, so a 2000px tall screen gives
 * a 1600px sheet anchored at the bottom.
 */
private const val SheetHeightRatio = 0.8f
private const val ScrimAlpha = 0.5f
private val SheetCornerRadius = 16.dp

@Composable
internal fun PaymentSheetScaffold(
    viewModel: PaymentSheetViewModel,
    onPaymentResult: (PaymentSheetResult) -> Unit,
) {
    // Single switch for the cancel confirmation. Back, scrim taps and the container's cancel
    // callback set it; dismissing or confirming the dialog clears it.
    var openDialog by remember { mutableStateOf(false) }
    // Starts false so that the first composition lays the sheet out hidden. The change to true
    // afterwards then plays the enter slide; starting true would show the sheet with no animation.
    var sheetVisible by remember { mutableStateOf(false) }

    // The Unit key makes this run once when the scaffold enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { sheetVisible = true }

    // System back shows the cancel-payment confirmation dialog, like a scrim tap.
    // Disabled while the dialog itself is open so back doesn't re-trigger it.
    BackHandler(enabled = !openDialog) {
        openDialog = true
    }

    Box(Modifier.fillMaxSize()) {
        val scrimInteraction = remember { MutableInteractionSource() }
        // Dimmed full-screen backdrop. indication = null keeps taps on it from drawing a ripple
        // across the whole screen.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = ScrimAlpha))
                .clickable(
                    interactionSource = scrimInteraction,
                    indication = null
                ) {
                    openDialog = true
                }
        )
        // Both offset lambdas return the sheet's full measured height, so the sheet enters from
        // just below the bottom edge and would exit the same way.
        AnimatedVisibility(
            visible = sheetVisible,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(SheetHeightRatio),
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it }),
        ) {
            // Indication-free clickable swallows taps on the sheet surface so
            // they don't fall through to the scrim below (which would open the cancel
            // dialog) while keeping the sheet background visually flat with no ripple.
            val sheetInteraction = remember { MutableInteractionSource() }
            Surface(
                Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = sheetInteraction,
                        indication = null
                    ) {},
                shape = RoundedCornerShape(
                    topStart = SheetCornerRadius,
                    topEnd = SheetCornerRadius
                ),
                color = PaystackTheme.colors.neutralColors.white
            ) {
                // Cancel from inside the container only opens the dialog instead of reporting
                // Cancelled, so every cancel route shares the same confirmation.
                PaymentContainerUi(
                    viewModel = viewModel,
                    modifier = Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(WindowInsets.navigationBars),
                    onContinuePayment = { charge ->
                        onPaymentResult(
                            PaymentSheetResult.Completed(
                                PaymentCompletionDetails(
                                    charge.reference
                                )
                            )
                        )
                    },
                    onCancelPayment = {
                        openDialog = true
                    },
                    onFailedPayment = { error, reference ->
                        onPaymentResult(PaymentSheetResult.Failed(error, reference))
                    },
                )
            }
        }
    }

    // Dismissing only closes the dialog and leaves the payment running; the positive option
    // reports Cancelled to the caller before closing it.
    if (openDialog) {
        PaymentDialog(
            dialogText = stringResource(R.string.pstk_payment_cancel_title),
            confirmText = stringResource(R.string.pstk_payment_cancel_abort),
            dismissText = stringResource(R.string.pstk_payment_cancel_no),
            onDismissOptionSelected = { openDialog = false },
            onPositiveOptionSelected = {
                onPaymentResult(PaymentSheetResult.Cancelled)
                openDialog = false
            },
        )
    }
}
