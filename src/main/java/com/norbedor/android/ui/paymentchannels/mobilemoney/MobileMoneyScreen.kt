/*
 * Renders the mobile money payment flow as one screen whose content is picked entirely by the
 * session's current payment state. Four session flows are collected as Compose state, so any
 * emission recomposes this function and may swap the visible sub-screen. No user action is handled
 * here. Each sub-screen gets method references on the session and calls back into it, and the
 * session is expected to move the state on to select the next branch.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.LoadingScreen
import com.norbedor.android.ui.paymentchannels.mobilemoney.inprogress.MobileMoneyProgressUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline.MpesaOfflineErrorUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline.MpesaOfflineUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline.PayWithLipaSteps
import com.norbedor.android.ui.paymentchannels.mobilemoney.numberform.MobileMoneyNumberFormUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.paymenterror.MobileMoneyPaymentErrorUi

@Composable
internal fun MobileMoneyScreen(
    session: MobileMoneySession,
    modifier: Modifier = Modifier,
) {
    // The `when` below switches on this value. Each branch needs an explicit cast because a
    // property delegated with `by` cannot be smart-cast.
    val paymentState by session.state.collectAsState()
    val numberFormUiState by session.numberFormUiState.collectAsState()
    // Both copy values go straight to the offline details UI, together with the session methods
    // that start their countdowns. The screen only reads them and never changes them itself.
    val showPaybillNumberCopyIcon by session.showPaybillNumberCopyIcon.collectAsState()
    val showAccountNumberCopyIcon by session.showAccountNumberCopyIcon.collectAsState()
    // This is read as a plain property, not collected as a flow. It is used as
    // supportsOfflinePayment for the number form and as the offline flag for the error UI.
    val supportsOfflinePayment = session.supportsOfflinePayment

    when (paymentState) {
        is MobileMoneyPaymentState.Loading -> {
            // A null message falls back to an empty string, so LoadingScreen always receives
            // non-null text.
            val message = (paymentState as MobileMoneyPaymentState.Loading).message ?: ""
            LoadingScreen(modifier = modifier, message = message)
        }

        // Unlike the states that carry data, this branch and VerifyingPayment match by equality
        // rather than with `is`.
        MobileMoneyPaymentState.EnterNumber -> {
            MobileMoneyNumberFormUi(
                state = numberFormUiState,
                onPhoneNumberChanged = session::onPhoneNumberChanged,
                onProviderSelected = session::onProviderSelected,
                onPayOnline = session::payOnline,
                onSwitchToOffline = session::payOffline,
                supportsOfflinePayment = supportsOfflinePayment,
                modifier = modifier,
            )
        }

        is MobileMoneyPaymentState.InProgress -> {
            val inProgressState = paymentState as MobileMoneyPaymentState.InProgress
            MobileMoneyProgressUi(
                inProgressState.phoneNumber,
                inProgressState.instruction,
                inProgressState.timeLeftMs,
                inProgressState.requeryDelayMs,
                modifier = modifier
            )
        }

        is MobileMoneyPaymentState.ShowOfflineDetails -> {
            val showOfflineDetails = paymentState as MobileMoneyPaymentState.ShowOfflineDetails
            // The arguments are positional, so they must stay in the order of MpesaOfflineUi's
            // parameters. The paybill values come before the account number ones each time:
            // number, then copy-icon flag, then countdown starter.
            MpesaOfflineUi(
                showOfflineDetails.amount,
                showOfflineDetails.paybillNumber,
                showOfflineDetails.accountNumber,
                showPaybillNumberCopyIcon,
                showAccountNumberCopyIcon,
                session::showPayWithLipaSteps,
                session::checkOfflinePaymentStatus,
                session::switchToOnline,
                session::startCopyPaybillNumberCountdownTimer,
                session::startCopyAccountNumberCountdownTimer,
                modifier,
            )
        }

        is MobileMoneyPaymentState.ShowPayWithLipaSteps -> PayWithLipaSteps(
            session::showOfflineDetails,
            modifier
        )

        is MobileMoneyPaymentState.Error -> {
            val errorState = (paymentState as MobileMoneyPaymentState.Error)

            // The payOffline and switchToOnline references are the same ones given to the number
            // form, so leaving an error reuses the session's normal entry points.
            MobileMoneyPaymentErrorUi(
                errorState.message,
                session::payOffline,
                session::retrySameNumber,
                session::switchToOnline,
                supportsOfflinePayment,
                modifier,
            )
        }

        is MobileMoneyPaymentState.OfflineError -> {
            val errorState = (paymentState as MobileMoneyPaymentState.OfflineError)

            // isStatusRequery is passed through unchanged. The error UI gets both the status-check
            // callback and the offline-retry callback.
            MpesaOfflineErrorUi(
                errorState.message,
                errorState.isStatusRequery,
                session::checkOfflinePaymentStatus,
                session::switchToOnline,
                session::retryPayOffline,
                modifier,
            )
        }

        // Unlike Loading, this state carries no message, so the text comes from a fixed string
        // resource.
        MobileMoneyPaymentState.VerifyingPayment -> LoadingScreen(
            modifier = modifier,
            message = stringResource(R.string.pstk_checking_transaction_status)
        )
    }
}
