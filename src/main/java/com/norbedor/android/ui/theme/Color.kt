/*
 * Holds fixed colour values for a light and a dark palette that use the same role names, plus one
 * standalone colour and two colours attached to PaystackColors as read-only extension properties.
 * Every value is built from a 32-bit ARGB literal whose leading 0xFF byte makes it fully opaque.
 * Nothing here chooses between the palettes; each constant is only read by whatever code picks
 * one.
 */
package com.norbedor.android.ui.theme

import androidx.compose.ui.graphics.Color
import com.norbedor.android.ui.theme.colors.PaystackColors

/**
 * Light values come in role and on-role pairs. The same literal as light primary also appears as
 * light surfaceTint and dark inversePrimary, so editing one of them alone breaks that match.
 */
val md_theme_light_primary = Color(0xFF006689)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer = Color(0xFFC2E8FF)
val md_theme_light_onPrimaryContainer = Color(0xFF001E2C)
val md_theme_light_secondary = Color(0xFF006E2E)
val md_theme_light_onSecondary = Color(0xFFFFFFFF)
val md_theme_light_secondaryContainer = Color(0xFF82FC98)
val md_theme_light_onSecondaryContainer = Color(0xFF002109)
val md_theme_light_tertiary = Color(0xFF00629E)
val md_theme_light_onTertiary = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer = Color(0xFFCFE4FF)
val md_theme_light_onTertiaryContainer = Color(0xFF001D34)
val md_theme_light_error = Color(0xFFBA1A1A)
val md_theme_light_errorContainer = Color(0xFFFFDAD6)
val md_theme_light_onError = Color(0xFFFFFFFF)
val md_theme_light_onErrorContainer = Color(0xFF410002)
val md_theme_light_background = Color(0xFFF8FDFF)
val md_theme_light_onBackground = Color(0xFF001F25)
/**
 * Surface repeats the background literal in this palette, and the dark palette does the same, so
 * the two must be edited together to stay equal.
 */
val md_theme_light_surface = Color(0xFFF8FDFF)
val md_theme_light_onSurface = Color(0xFF001F25)
val md_theme_light_surfaceVariant = Color(0xFFDCE3E9)
val md_theme_light_onSurfaceVariant = Color(0xFF41484D)
val md_theme_light_outline = Color(0xFF71787D)
val md_theme_light_inverseOnSurface = Color(0xFFD6F6FF)
val md_theme_light_inverseSurface = Color(0xFF00363F)
val md_theme_light_inversePrimary = Color(0xFF78D1FF)
val md_theme_light_shadow = Color(0xFF000000)
val md_theme_light_surfaceTint = Color(0xFF006689)
val md_theme_light_outlineVariant = Color(0xFFC0C7CD)
val md_theme_light_scrim = Color(0xFF000000)
/**
 * Dark primary uses the same literal as light inversePrimary and dark surfaceTint, mirroring the
 * light palette's pairing.
 */
val md_theme_dark_primary = Color(0xFF78D1FF)
val md_theme_dark_onPrimary = Color(0xFF003549)
val md_theme_dark_primaryContainer = Color(0xFF004D68)
val md_theme_dark_onPrimaryContainer = Color(0xFFC2E8FF)
val md_theme_dark_secondary = Color(0xFF65DE7F)
val md_theme_dark_onSecondary = Color(0xFF003914)
val md_theme_dark_secondaryContainer = Color(0xFF005321)
val md_theme_dark_onSecondaryContainer = Color(0xFF82FC98)
val md_theme_dark_tertiary = Color(0xFF9ACBFF)
val md_theme_dark_onTertiary = Color(0xFF003355)
val md_theme_dark_tertiaryContainer = Color(0xFF004A79)
val md_theme_dark_onTertiaryContainer = Color(0xFFCFE4FF)
val md_theme_dark_error = Color(0xFFFFB4AB)
val md_theme_dark_errorContainer = Color(0xFF93000A)
val md_theme_dark_onError = Color(0xFF690005)
val md_theme_dark_onErrorContainer = Color(0xFFFFDAD6)
val md_theme_dark_background = Color(0xFF001F25)
val md_theme_dark_onBackground = Color(0xFFA6EEFF)
val md_theme_dark_surface = Color(0xFF001F25)
val md_theme_dark_onSurface = Color(0xFFA6EEFF)
val md_theme_dark_surfaceVariant = Color(0xFF41484D)
val md_theme_dark_onSurfaceVariant = Color(0xFFC0C7CD)
val md_theme_dark_outline = Color(0xFF8A9297)
val md_theme_dark_inverseOnSurface = Color(0xFF001F25)
val md_theme_dark_inverseSurface = Color(0xFFA6EEFF)
val md_theme_dark_inversePrimary = Color(0xFF006689)
val md_theme_dark_shadow = Color(0xFF000000)
val md_theme_dark_surfaceTint = Color(0xFF78D1FF)
val md_theme_dark_outlineVariant = Color(0xFF41484D)
val md_theme_dark_scrim = Color(0xFF000000)

val seed = Color(0xFF04A5DB)
/**
 * The getter ignores its receiver and builds a new Color on each read, so every PaystackColors
 * instance yields the same value. Being internal keeps it visible only inside this module.
 */
internal val PaystackColors.pinInputUnfocusedBorderColor: Color
    get() = Color(0xFFE4E4E4)
internal val PaystackColors.countdownProgressTrackColor: Color
    get() = Color(0xFFF0F0F0)
