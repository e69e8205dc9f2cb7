package com.norbedor.android.ui.paymentsheet

/**
 * Holds the night-mode flag captured from the **host** context.
 */
object HostNightMode {
    /** Night-mode bits from the host context, or null while none have been captured. */
    @Volatile
    var nightBits: Int? = null
}
