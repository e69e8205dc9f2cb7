/*
 * Groups heading, body and button typography into one value for LocalTypography.
 */
package com.norbedor.android.ui.theme.typography

internal data class PaystackTypography(
    val heading: HeadingTypography = HeadingTypography(),
    val body: BodyTypography = BodyTypography(),
    val button: ButtonTypography = ButtonTypography(),
)
