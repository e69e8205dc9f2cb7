package com.norbedor.android.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the host gets for a completed payment: the charge's reference. */
@Parcelize
data class PaymentCompletionDetails(val reference: String) : Parcelable
