/*
 * Defines fixed light and dark neutral palettes as private ARGB constants, and two factories that
 * build a NeutralColors group from them. Each factory parameter defaults to one constant, so a
 * caller can override single shades and keep the rest. The dark set keeps the light role names but
 * swaps their tones, so a role resolves to a suitable shade in either theme.
 */
package com.norbedor.android.ui.theme.colors

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

private val Black = Color(0xFF010B14)
private val Grease = Color(0xFF343C43)
private val Charcoal = Color(0xFF676D72)
private val Gray01 = Color(0xFF999DA1)
private val Gray02 = Color(0xFFCCCED0)
private val Silver = Color(0xFFE6E7E7)
private val Cloud = Color(0xFFF2F3F3)
private val White = Color(0xFFFFFFFF)
/**
 * This has the same value as White, but darkNeutralColors keeps it while white moves to DarkWhite,
 * so it stays white in both themes.
 */
private val StaticWhite = Color(0xFFFFFFFF)
private val PinInputBorder = Color(0xFFE4E4E4)
private val ProgressTrack = Color(0xFFF0F0F0)

/**
 * Brightness runs in reverse here: DarkBlack is a pale tone and DarkWhite is a deep one.
 */
private val DarkBlack = Color(0xFFF6F7FA)
private val DarkGrease = Color(0xFFE6E7E7)
private val DarkCharcoal = Color(0xFFCCCED0)
private val DarkGray01 = Color(0xFF999DA1)
private val DarkGray02 = Color(0xFF676D72)
private val DarkSilver = Color(0xFF343A40)
private val DarkCloud = Color(0xFF1A1F23)
private val DarkWhite = Color(0xFF272B30)
private val DarkPinInputBorder = Color(0xFF343A40)
private val DarkProgressTrack = Color(0xFFDFDFDF)

internal fun lightNeutralColors(
    black: Color = Black,
    grease: Color = Grease,
    charcoal: Color = Charcoal,
    gray01: Color = Gray01,
    gray02: Color = Gray02,
    silver: Color = Silver,
    cloud: Color = Cloud,
    white: Color = White,
    staticWhite: Color = StaticWhite,
    pinInputBorder: Color = PinInputBorder,
    progressTrack: Color = ProgressTrack,
): NeutralColors {
    // The arguments are positional, so this order must match NeutralColors' parameter order, or
    // shades are silently swapped.
    return NeutralColors(
        black,
        grease,
        charcoal,
        gray01,
        gray02,
        silver,
        cloud,
        white,
        staticWhite,
        pinInputBorder,
        progressTrack,
    )
}

internal fun darkNeutralColors(
    black: Color = DarkBlack,
    grease: Color = DarkGrease,
    charcoal: Color = DarkCharcoal,
    gray01: Color = DarkGray01,
    gray02: Color = DarkGray02,
    silver: Color = DarkSilver,
    cloud: Color = DarkCloud,
    white: Color = DarkWhite,
    staticWhite: Color = StaticWhite,
    pinInputBorder: Color = DarkPinInputBorder,
    progressTrack: Color = DarkProgressTrack,
): NeutralColors {
    return NeutralColors(
        black,
        grease,
        charcoal,
        gray01,
        gray02,
        silver,
        cloud,
        white,
        staticWhite,
        pinInputBorder,
        progressTrack,
    )
}

// Like the other colour groups, each shade is snapshot state so updateColorsFrom recomposes readers.
class NeutralColors(
    black: Color,
    grease: Color,
    charcoal: Color,
    gray01: Color,
    gray02: Color,
    silver: Color,
    cloud: Color,
    white: Color,
    staticWhite: Color,
    pinInputBorder: Color,
    progressTrack: Color,
) {
    var black by mutableStateOf(black)
        private set
    var grease by mutableStateOf(grease)
        private set
    var charcoal by mutableStateOf(charcoal)
        private set
    var gray01 by mutableStateOf(gray01)
        private set
    var gray02 by mutableStateOf(gray02)
        private set
    var silver by mutableStateOf(silver)
        private set
    var cloud by mutableStateOf(cloud)
        private set
    var white by mutableStateOf(white)
        private set
    var staticWhite by mutableStateOf(staticWhite)
        private set
    var pinInputBorder by mutableStateOf(pinInputBorder)
        private set
    var progressTrack by mutableStateOf(progressTrack)
        private set

    fun copy(
        black: Color = this.black,
        grease: Color = this.grease,
        charcoal: Color = this.charcoal,
        gray01: Color = this.gray01,
        gray02: Color = this.gray02,
        silver: Color = this.silver,
        cloud: Color = this.cloud,
        white: Color = this.white,
        staticWhite: Color = this.staticWhite,
        pinInputBorder: Color = this.pinInputBorder,
        progressTrack: Color = this.progressTrack,
    ): NeutralColors = NeutralColors(
        black,
        grease,
        charcoal,
        gray01,
        gray02,
        silver,
        cloud,
        white,
        staticWhite,
        pinInputBorder,
        progressTrack,
    )

    fun updateColorsFrom(other: NeutralColors) {
        black = other.black
        grease = other.grease
        charcoal = other.charcoal
        gray01 = other.gray01
        gray02 = other.gray02
        silver = other.silver
        cloud = other.cloud
        white = other.white
        staticWhite = other.staticWhite
        pinInputBorder = other.pinInputBorder
        progressTrack = other.progressTrack
    }
}
