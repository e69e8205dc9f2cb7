/*
 * Gives the OTP form a no-argument function that calls its view model's requestResendOtp on every
 * invocation.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.otp

internal class ResendOtpAction(private val viewModel: OtpFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.requestResendOtp()
}
