/*
 * Reacts to a transaction event by cancelling the requery timer job. It then rechecks the payment
 * status on Success, or otherwise passes the event message to the failure handler.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

import com.norbedor.android.core.api.models.TransactionEvent
import com.norbedor.android.core.api.models.TransactionStatus
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Lambda

internal class MpesaViewModelTransactionEventHandler(
    private val requeryTimerJob: Job,
    private val viewModel: MpesaViewModel
) : Lambda<Unit>(1), Function1<TransactionEvent, Unit> {
    override fun invoke(transactionEvent: TransactionEvent) {
        if (transactionEvent.status == TransactionStatus.Success) {
            requeryTimerJob.cancel()
            viewModel.checkPaymentStatus()
        } else {
            // Any status other than Success takes this branch, not only an explicit failure.
            requeryTimerJob.cancel()
            viewModel.handleTransactionEventFailure(transactionEvent.message)
        }
    }
}
