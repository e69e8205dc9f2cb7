/*
 * Declares the bundled font families used by the typography styles; Compose matches each style's
 * fontWeight against the weights registered here.
 */
@file:JvmName("HeadingTypographyKt")

package com.norbedor.android.ui.theme.typography

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.norbedor.android.ui.R

/**
 * Registers only the Normal and SemiBold weights.
 */
internal val graphikFontFamily = FontFamily(
    Font(
        resId = R.font.graphik_regular,
        weight = FontWeight.Normal,
    ),
    Font(
        resId = R.font.graphik_semibold,
        weight = FontWeight.SemiBold,
    )
)

/**
 * Holds a single SemiBold face.
 */
internal val boingFontFamily = FontFamily(
    Font(
        resId = R.font.boing_semi_bold,
        weight = FontWeight.SemiBold,
    )
)
