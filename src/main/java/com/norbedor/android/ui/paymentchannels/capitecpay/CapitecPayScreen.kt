/*
 * Shows the Capitec Pay checkout by watching a CapitecPaySession's state and drawing one UI for
 * each payment state. Identifier entry shows the form, with its inputs wired to session methods.
 * Awaiting approval and requerying share one approval UI, told apart by isRequerying. An error
 * shows its message with a retry button. The screen keeps no state of its own: every user action
 * goes to the session, which owns the state changes.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaymentErrorUi
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.paymentchannels.capitecpay.awaitingapproval.CapitecPayAwaitingApprovalUi
import com.norbedor.android.ui.paymentchannels.capitecpay.identifierform.CapitecPayIdentifierFormUi

/**
 * The same modifier is passed to whichever child UI the current state selects, so callers lay out
 * every state alike.
 */
@Composable
internal fun CapitecPayScreen(
    session: CapitecPaySession,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes this screen each time session.state emits, so the branch below
    // follows the latest state.
    val state by session.state.collectAsState()

    // Binding the value to current lets each branch smart-cast it, which the delegated state
    // property does not allow. Requerying reuses the approval UI with remainingSeconds set to 0
    // and isRequerying set to true.
    when (val current = state) {
        is CapitecPayPaymentState.IdentifierEntry -> CapitecPayIdentifierFormUi(
            state = current,
            amountText = session.amount,
            onIdentifierSelected = session::onIdentifierSelected,
            onIdentifierValueChanged = session::onIdentifierValueChanged,
            onSubmit = session::submitIdentifier,
            onChangePaymentMethod = session::userTappedChangePaymentMethod,
            modifier = modifier,
        )
        is CapitecPayPaymentState.AwaitingApproval -> CapitecPayAwaitingApprovalUi(
            remainingSeconds = current.remainingSeconds,
            isConfirming = false,
            onApprovedThePayment = session::userTappedApprovedThePayment,
            onChangePaymentMethod = session::userTappedChangePaymentMethod,
            modifier = modifier,
        )
        is CapitecPayPaymentState.Requerying -> CapitecPayAwaitingApprovalUi(
            remainingSeconds = 0,
            isConfirming = true,
            onApprovedThePayment = session::userTappedApprovedThePayment,
            onChangePaymentMethod = session::userTappedChangePaymentMethod,
            modifier = modifier,
        )
        is CapitecPayPaymentState.Error -> PaymentErrorUi(
            message = current.message,
            modifier = modifier,
            actionButton = {
                PrimaryButton(
                    buttonText = stringResource(R.string.pstk_capitec_pay_try_again),
                    onClick = session::retry,
                    isEnabled = true,
                )
            },
        )
    }
}
