/*
 * Supplies the light and dark feedback palettes as private color constants and factories that
 * build a `FeedbackColors` from them, with any single color replaceable per call. The JvmName
 * annotation fixes the class name that Java callers use to reach these top-level declarations as
 * `FeedbackColorsKt`.
 */
@file:JvmName("FeedbackColorsKt")

package com.norbedor.android.ui.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * These constants are private, so outside code reaches them only through the defaults of
 * `lightFeedbackColors`. Each literal is packed as alpha, red, green and blue, and the leading FF
 * makes every color fully opaque.
 */
private val Error01: Color = Color(0xFF880202)
private val Error02: Color = Color(0xFFD44141)
private val Error03: Color = Color(0xFFF5A19C)
private val Error04: Color = Color(0xFFFBCBCB)
private val Error05: Color = Color(0xFFFFF1F1)

private val Warning01: Color = Color(0xFF673700)
private val Warning02: Color = Color(0xFFFFAA22)
private val Warning03: Color = Color(0xFFFFCC7A)
private val Warning04: Color = Color(0xFFFFE4B8)
private val Warning05: Color = Color(0xFFFFF6DF)

private val Information01: Color = Color(0xFF264E77)
private val Information02: Color = Color(0xFF4576C2)
private val Information03: Color = Color(0xFF6A91CE)
private val Information04: Color = Color(0xFFA2BBE0)
private val Information05: Color = Color(0xFFE1E9F5)


private val Success01: Color = Color(0xFF105843)
private val Success02: Color = Color(0xFF1A936F)
private val Success03: Color = Color(0xFF76BEA9)
private val Success04: Color = Color(0xFFBADFD4)
private val Success05: Color = Color(0xFFDDEFE9)

/**
 * Each parameter defaults to the matching constant above. For example,
 * `lightFeedbackColors(success02 = c)` yields `c` for `success02` and the defaults for the other
 * nineteen. Every call returns a new instance with fresh state holders, so a call made later never
 * changes an instance returned earlier.
 */
fun lightFeedbackColors(
    error01: Color = Error01,
    error02: Color = Error02,
    error03: Color = Error03,
    error04: Color = Error04,
    error05: Color = Error05,
    warning01: Color = Warning01,
    warning02: Color = Warning02,
    warning03: Color = Warning03,
    warning04: Color = Warning04,
    warning05: Color = Warning05,
    information01: Color = Information01,
    information02: Color = Information02,
    information03: Color = Information03,
    information04: Color = Information04,
    information05: Color = Information05,
    success01: Color = Success01,
    success02: Color = Success02,
    success03: Color = Success03,
    success04: Color = Success04,
    success05: Color = Success05
) = FeedbackColors(
    error01 = error01,
    error02 = error02,
    error03 = error03,
    error04 = error04,
    error05 = error05,
    warning01 = warning01,
    warning02 = warning02,
    warning03 = warning03,
    warning04 = warning04,
    warning05 = warning05,
    information01 = information01,
    information02 = information02,
    information03 = information03,
    information04 = information04,
    information05 = information05,
    success01 = success01,
    success02 = success02,
    success03 = success03,
    success04 = success04,
    success05 = success05
)

/**
 * Dark tones run the other way: 01 to 03 are the light 04 to 02 tones, and 04 and 05 are deep
 * shades for dark surfaces.
 */
private val DarkError01: Color = Color(0xFFFBCBCB)
private val DarkError02: Color = Color(0xFFF5A19C)
private val DarkError03: Color = Color(0xFFD44141)
private val DarkError04: Color = Color(0xFF5C1A1A)
private val DarkError05: Color = Color(0xFF3A1212)

private val DarkWarning01: Color = Color(0xFFFFE4B8)
private val DarkWarning02: Color = Color(0xFFFFCC7A)
private val DarkWarning03: Color = Color(0xFFFFAA22)
private val DarkWarning04: Color = Color(0xFF5A3A0A)
private val DarkWarning05: Color = Color(0xFF3A2608)

private val DarkInformation01: Color = Color(0xFFA2BBE0)
private val DarkInformation02: Color = Color(0xFF6A91CE)
private val DarkInformation03: Color = Color(0xFF4576C2)
private val DarkInformation04: Color = Color(0xFF1D3550)
private val DarkInformation05: Color = Color(0xFF132436)

private val DarkSuccess01: Color = Color(0xFFBADFD4)
private val DarkSuccess02: Color = Color(0xFF76BEA9)
private val DarkSuccess03: Color = Color(0xFF1A936F)
private val DarkSuccess04: Color = Color(0xFF0F3D30)
private val DarkSuccess05: Color = Color(0xFF0A2820)

fun darkFeedbackColors(
    error01: Color = DarkError01,
    error02: Color = DarkError02,
    error03: Color = DarkError03,
    error04: Color = DarkError04,
    error05: Color = DarkError05,
    warning01: Color = DarkWarning01,
    warning02: Color = DarkWarning02,
    warning03: Color = DarkWarning03,
    warning04: Color = DarkWarning04,
    warning05: Color = DarkWarning05,
    information01: Color = DarkInformation01,
    information02: Color = DarkInformation02,
    information03: Color = DarkInformation03,
    information04: Color = DarkInformation04,
    information05: Color = DarkInformation05,
    success01: Color = DarkSuccess01,
    success02: Color = DarkSuccess02,
    success03: Color = DarkSuccess03,
    success04: Color = DarkSuccess04,
    success05: Color = DarkSuccess05
) = FeedbackColors(
    error01 = error01,
    error02 = error02,
    error03 = error03,
    error04 = error04,
    error05 = error05,
    warning01 = warning01,
    warning02 = warning02,
    warning03 = warning03,
    warning04 = warning04,
    warning05 = warning05,
    information01 = information01,
    information02 = information02,
    information03 = information03,
    information04 = information04,
    information05 = information05,
    success01 = success01,
    success02 = success02,
    success03 = success03,
    success04 = success04,
    success05 = success05
)
