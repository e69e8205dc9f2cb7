// Stand-in for the core module's Capitec Pay models: the kind of payer identifier and the
// authentication reply.
package com.norbedor.android.core.api.models

enum class CapitecPayIdentifier {
    CELLPHONE,
    ID_NUMBER,
    ACCOUNT_NUMBER,
}

data class CapitecPayAuthenticateResponse(
    val status: Boolean?,
    val message: String?,
    val data: Data?,
) {
    data class Data(
        /** Seconds the payer has to approve. */
        val timeToLive: Int?,
    )
}
