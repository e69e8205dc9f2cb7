/*
 * Shows the M-Pesa payment flow one screen at a time, chosen from the payment state that
 * MpesaViewModel exposes. The composable collects that state, the number form state and two
 * copy-icon flags, then passes the matching values to a sub-screen. User actions go back only
 * through view model method references, so the view model alone moves the flow between states. For
 * example, the offline details back action opens the Lipa steps, and the Lipa steps back action
 * returns to the offline details. Sub-screens are composed under the flow's own view model store
 * owner.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.LoadingScreen
import com.norbedor.android.ui.paymentchannels.mobilemoney.MobileMoneyViewModelProviderFactory
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.inprogress.MpesaProgressUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.numberform.MpesaNumberFormUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline.MpesaOfflineUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline.PayWithLipaSteps
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.paymenterror.MpesaOfflineErrorUi
import com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.paymenterror.MpesaPaymentErrorUi
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Needs a factory that can build MpesaViewModel. The modifier is passed to every sub-screen, and
 * only the number form, offline details and Lipa steps screens add horizontal padding to it.
 */
@Composable
internal fun MpesaScreen(
    viewModelsProviderFactory: MobileMoneyViewModelProviderFactory,
    modifier: Modifier = Modifier,
) {
    // Resolved before the CompositionLocalProvider below, so this view model comes from the
    // caller's store owner rather than the flow's own one, and it is kept across recompositions.
    val viewModel = viewModel<MpesaViewModel>(factory = viewModelsProviderFactory)
    // Each collected flow causes a recomposition when it emits a new value, and all four are
    // collected whatever the current payment state is.
    val mpesaPaymentsState by viewModel.mpesaPaymentsState.collectAsState()
    val numberFormUiState by viewModel.numberFormUiState.collectAsState()
    // Read only by the offline details screen, which uses this flag and the next to decide whether
    // each copy button is shown.
    val showPaybillNumberCopyIcon by viewModel.showPaybillNumberCopyIcon.collectAsState()
    val showAccountNumberCopyIcon by viewModel.showAccountNumberCopyIcon.collectAsState()

    // View models created inside the flow are scoped to the M-Pesa flow's own store owner
    CompositionLocalProvider(LocalViewModelStoreOwner provides viewModel.mpesaFlowViewModelStoreOwner) {
        // The state is bound to a local because a delegated property cannot be smart cast, and
        // each branch reads fields such as message or phoneNumber through it. Any state without a
        // branch here falls to else and shows nothing.
        when (val state = mpesaPaymentsState) {
            is MpesaPaymentState.EnterNumber -> MpesaNumberFormUi(
                modifier = modifier.padding(
                    horizontal = PaystackTheme.dimensions.spacing.double,
                    vertical = 0.dp,
                ),
                state = numberFormUiState,
                onPhoneNumberChanged = viewModel::onPhoneNumberChanged,
                onContinue = viewModel::continuePayment,
                onBack = viewModel::goBack,
            )

            is MpesaPaymentState.Loading -> LoadingScreen(
                modifier = modifier,
                message = state.message ?: "",
            )

            is MpesaPaymentState.OfflineError -> MpesaOfflineErrorUi(
                errorMessage = state.message,
                isStatusRequery = state.isStatusRequery,
                checkInstructions = viewModel::showPayWithLipaSteps,
                goToOfflineDetails = viewModel::showOfflineDetails,
                goToOnlineMethod = viewModel::switchToOnline,
                modifier = modifier,
            )

            // Matched by equality rather than by type. Unlike Loading, its message comes from a
            // string resource instead of the state, and a Loading state with a null message shows
            // an empty string.
            MpesaPaymentState.VerifyingPayment -> LoadingScreen(
                modifier = modifier,
                message = stringResource(id = R.string.pstk_checking_transaction_status),
            )

            is MpesaPaymentState.Error -> MpesaPaymentErrorUi(
                errorMessage = state.message,
                retry = viewModel::retry,
                goBack = viewModel::goBack,
                goToNumberForm = viewModel::goToNumberForm,
                modifier = modifier,
            )

            is MpesaPaymentState.ShowOfflineDetails -> MpesaOfflineUi(
                amount = state.amount,
                paybillNumber = state.paybillNumber,
                accountNumber = state.accountNumber,
                showPaybillCopyButton = showPaybillNumberCopyIcon,
                showAccountNumberCopyButton = showAccountNumberCopyIcon,
                goBack = viewModel::showPayWithLipaSteps,
                checkStatus = viewModel::checkOfflinePaymentStatus,
                changeMethod = viewModel::switchToOnline,
                copyPaybillNumber = viewModel::startCopyPaybillNumberCountdownTimer,
                copyAccountNumber = viewModel::startCopyAccountNumberCountdownTimer,
                modifier = modifier.padding(
                    horizontal = PaystackTheme.dimensions.spacing.double,
                    vertical = 0.dp,
                ),
            )

            is MpesaPaymentState.ShowPayWithLipaSteps -> PayWithLipaSteps(
                goBack = viewModel::showOfflineDetails,
                modifier = modifier.padding(
                    horizontal = PaystackTheme.dimensions.spacing.double,
                    vertical = 0.dp,
                ),
            )

            is MpesaPaymentState.InProgress -> MpesaProgressUi(
                phoneNumber = state.phoneNumber,
                instructions = state.instruction,
                timeLeftMs = state.timeLeftMs,
                requeryDelayMs = state.requeryDelayMs,
                modifier = modifier,
            )

            else -> {}
        }
    }
}
