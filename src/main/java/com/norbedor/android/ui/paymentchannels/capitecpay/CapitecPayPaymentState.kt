/*
 * Models the Capitec Pay screen as four states: entering an identifier, awaiting approval with a
 * countdown, requerying, and an error message. Identifier entry starts as an empty cellphone value
 * and checks it with the validator that matches the chosen identifier type.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay

import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.ui.models.CapitecPayDetails
import com.norbedor.android.ui.paymentchannels.capitecpay.validation.CapitecAccountNumberValidator
import com.norbedor.android.ui.paymentchannels.capitecpay.validation.SouthAfricanIdValidator
import com.norbedor.android.ui.paymentchannels.capitecpay.validation.SouthAfricanPhoneValidator

internal sealed class CapitecPayPaymentState {
    data class IdentifierEntry(
        val identifier: CapitecPayIdentifier = CapitecPayIdentifier.CELLPHONE,
        val identifierValue: String = "",
        val isProcessing: Boolean = false
    ) : CapitecPayPaymentState() {
        /**
         * Validity depends only on the current value and type, so switching type re-checks the
         * same text against another validator.
         */
        fun isIdentifierValid(): Boolean {
            // This when has no else branch, so a new identifier type won't compile until it gets a
            // validator here.
            return when (identifier) {
                CapitecPayIdentifier.CELLPHONE -> {
                    SouthAfricanPhoneValidator.isValid(identifierValue)
                }

                CapitecPayIdentifier.ID_NUMBER -> {
                    SouthAfricanIdValidator.isValid(identifierValue)
                }

                CapitecPayIdentifier.ACCOUNT_NUMBER -> {
                    CapitecAccountNumberValidator.isValid(identifierValue)
                }
            }
        }
    }

    data class AwaitingApproval(
        val details: CapitecPayDetails,
        val remainingSeconds: Int
    ) : CapitecPayPaymentState()

    data class Requerying(val details: CapitecPayDetails) : CapitecPayPaymentState()

    data class Error(val message: String) : CapitecPayPaymentState()
}
