// Stand-in for the core module's PaystackError: the error every service call throws. A server
// refusal carries only a message; a cause marks an error that did not come from the server.
package com.norbedor.android.core.api.models

class PaystackError(
    override val message: String,
    override val cause: Throwable? = null,
) : Exception(message, cause) {
    constructor(cause: Throwable) : this(cause.message ?: cause.toString(), cause)
}
