/*
 * HostNightMode.isDarkTheme maps each ThemeMode entry to a dark flag. The first entry is never
 * dark and the second is always dark. The third, SYSTEM, follows the shared nightBits field.
 * Because nightBits is global, each assignment changes every later call, and null counts as not
 * dark.
 */
package com.norbedor.android.ui.paymentsheet

import android.content.res.Configuration
import com.norbedor.android.ui.paymentsheet.PaymentSheetConfig.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Test

class HostNightModeTest {
    @Test fun systemModeFollowsTheHostsNightBits() {
        HostNightMode.nightBits = null
        assertEquals(listOf(false, true, false), ThemeMode.entries.map { HostNightMode.isDarkTheme(it) })
        HostNightMode.nightBits = Configuration.UI_MODE_NIGHT_YES
        assertEquals(listOf(false, true, true), ThemeMode.entries.map { HostNightMode.isDarkTheme(it) })
        HostNightMode.nightBits = Configuration.UI_MODE_NIGHT_NO
        assertEquals(false, HostNightMode.isDarkTheme(ThemeMode.SYSTEM))
    }
}
