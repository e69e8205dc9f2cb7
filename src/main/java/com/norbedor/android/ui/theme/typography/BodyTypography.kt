package com.norbedor.android.ui.theme.typography

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Paystack Body Typography: Graphik at 10 to 16 sp, in medium (M) and regular (R) weights.
 */
internal data class BodyTypography(
    val body16M: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 24.sp,
    ),
    val body16R: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
    ),
    val body14M: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 21.sp,
    ),
    val body14R: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 21.sp,
    ),
    val body12M: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 18.sp,
    ),
    val body12R: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 18.sp,
    ),
    val smallTextM: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 10.sp,
        lineHeight = 15.sp,
    ),
)
