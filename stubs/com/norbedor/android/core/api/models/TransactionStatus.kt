// Stand-in for the core module's TransactionStatus: a charge's state, including the next
// authentication step the payer must complete.
package com.norbedor.android.core.api.models

enum class TransactionStatus {
    Success,
    Failed,
    SentOtp,
    SendPin,
    SendBirthday,
    SendAddress,
    SendPhone,
    OpenUrl,
    Pending,
    Requery,
    Timeout,
}
