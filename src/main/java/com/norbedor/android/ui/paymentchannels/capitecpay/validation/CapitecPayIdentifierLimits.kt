/*
 * Maps each identifier type to the character limit its validator uses, sharing those constants so
 * input limits and validation checks stay in step.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay.validation

import com.norbedor.android.core.api.models.CapitecPayIdentifier

/** Maximum number of characters accepted for this identifier type. */
internal val CapitecPayIdentifier.maxLength: Int
    get() = when (this) {
        CapitecPayIdentifier.CELLPHONE -> SouthAfricanPhoneValidator.LENGTH
        CapitecPayIdentifier.ID_NUMBER -> SouthAfricanIdValidator.LENGTH
        CapitecPayIdentifier.ACCOUNT_NUMBER -> CapitecAccountNumberValidator.MAX_LENGTH
    }
