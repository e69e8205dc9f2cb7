// Stand-in for the wallet library's TaskResultContracts.GetPaymentDataResult. The stand-in
// wallet finishes its tasks before they are launched, so the contract always answers at once
// from the task, without starting an activity.
package com.google.android.gms.wallet.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData

object TaskResultContracts {
    class GetPaymentDataResult : ActivityResultContract<Task<PaymentData>, ApiTaskResult<PaymentData>>() {
        override fun createIntent(context: Context, input: Task<PaymentData>): Intent =
            throw IllegalStateException("The stand-in wallet launches only finished tasks")

        override fun getSynchronousResult(
            context: Context,
            input: Task<PaymentData>,
        ): SynchronousResult<ApiTaskResult<PaymentData>>? =
            if (input.isComplete) SynchronousResult(input.toResult()) else null

        /**
         * Always gives RESULT_CANCELED with no data, ignoring the result code and intent. The
         * library instead reads the payment data and status from the returned intent.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ApiTaskResult<PaymentData> =
            ApiTaskResult(null, Status.RESULT_CANCELED)

        private fun Task<PaymentData>.toResult(): ApiTaskResult<PaymentData> {
            val error = exception
            return when {
                isSuccessful -> ApiTaskResult(result, Status.RESULT_SUCCESS)
                isCanceled -> ApiTaskResult(null, Status.RESULT_CANCELED)
                error is ApiException -> ApiTaskResult(null, error.status)
                else -> ApiTaskResult(null, Status(CommonStatusCodes.INTERNAL_ERROR, error?.message))
            }
        }
    }
}
