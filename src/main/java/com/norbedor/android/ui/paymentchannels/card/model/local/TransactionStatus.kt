/*
 * Maps a raw status string to a constant by exact, case-sensitive match on value. Any unmatched
 * string, such as "Success", falls back to UNKNOWN.
 */
package com.norbedor.android.ui.paymentchannels.card.model.local

enum class TransactionStatus(val value: String) {
    SUCCESS("success"),
    FAILED("failed"),
    PENDING("pending"),
    TIMEOUT("timeout"),
    SEND_OTP("send_otp"),
    SEND_BIRTHDAY("send_birthday"),
    SEND_PIN("send_pin"),
    SEND_PHONE("send_phone"),
    SEND_ADDRESS("send_address"),
    REDIRECT("redirect"),
    UNKNOWN("unknown_payment_type");

    companion object {
        fun from(status: String): TransactionStatus {
            return values().find { it.value == status } ?: UNKNOWN
        }
    }
}
