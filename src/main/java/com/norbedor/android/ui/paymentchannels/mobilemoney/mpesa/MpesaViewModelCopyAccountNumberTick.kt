/*
 * Shows the account number copy icon when remainingTime reaches 0 during ShowOfflineDetails.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa

private fun MpesaViewModel.copyAccountNumberTick(
    remainingTime: Int
) {
    (_mpesaPaymentsState.value as? MpesaPaymentState.ShowOfflineDetails)?.let {
        // Nonzero values change nothing.
        if (remainingTime == 0) {
            _showAccountNumberCopyIcon.value = true
        }
    }
}
