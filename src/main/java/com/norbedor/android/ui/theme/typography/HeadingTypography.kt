package com.norbedor.android.ui.theme.typography

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Paystack Heading Typography
 *
 * Font Family: Graphik, Boing
 */
internal data class HeadingTypography(
    val heading1: TextStyle = TextStyle(
        fontFamily = boingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 34.sp,
        lineHeight = 48.sp,
    ),
    val heading2: TextStyle = TextStyle(
        fontFamily = boingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp,
        lineHeight = 36.sp,
    ),
    val heading3: TextStyle = TextStyle(
        fontFamily = boingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
        lineHeight = 30.sp,
    ),
    val subtitle1: TextStyle = TextStyle(
        fontFamily = boingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp,
        lineHeight = 27.sp,
    ),
    val subtitle2: TextStyle = TextStyle(
        fontFamily = boingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        lineHeight = 24.sp,
    ),
    val secondarySubtitleRegular: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 18.sp,
    ),
    val secondarySubtitleMedium: TextStyle = TextStyle(
        fontFamily = graphikFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 12.sp,
        lineHeight = 18.sp,
    ),
)
